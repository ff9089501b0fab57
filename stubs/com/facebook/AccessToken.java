// Stand-in for the Facebook SDK (sign-in token), which is not rebuilt here.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrentAccessToken = null;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }
}
