/*
 * Static methods that hold no state: each passes its arguments unchanged to the AppActivity static
 * method of the same name and returns that method's result. Any change of behaviour therefore
 * belongs in AppActivity, while the names and signatures here have to keep matching what the
 * scripts call. Most int arguments identify a Lua function, and the tests read what reached it
 * with lua(tag).
 */
package org.cocos2dx.lua;

// Entry points that the game's Lua scripts call through the engine's bridge; each hands on to AppActivity.
public class Interface {
    public static void getPackageName(String str, int tag) {
        AppActivity.getPackageName(str, tag);
    }

    /**
     * The tests pin the codes: 1 is landscape, 2 is portrait and 3 is user-chosen.
     */
    public static void setOrientation(int orientation) {
        AppActivity.setOrientation(orientation);
    }

    public static void googlePayInit(String inapp, int tag) {
        AppActivity.googlePayInit(inapp, tag);
    }

    public static void queryGoodsInfo(String inapp, int tag) {
        AppActivity.queryGoodsInfo(inapp, tag);
    }

    /**
     * The tests expect "1" at tag when the store does not complete the purchase, and one
     * 36-character value when it does.
     */
    public static void purchaseGoods(String GoodsID, int tag) {
        AppActivity.purchaseGoods(GoodsID, tag);
    }

    public static void facebookLogin(String str, int tag) {
        AppActivity.facebookLogin(str, tag);
    }

    public static void PushFacebookEvent(String eventname) {
        AppActivity.PushFacebookEvent(eventname);
    }

    public static void PushGoogleAnalyticsEvent(String eventname) {
        AppActivity.PushGoogleAnalyticsEvent(eventname);
    }

    /**
     * The tests call this from a background thread and expect a fixed placeholder text when
     * nothing has been copied.
     */
    public static String GetdatasFromClipboard() {
        return AppActivity.GetdatasFromClipboard();
    }

    public static void copyString(String str, int tag) {
        AppActivity.copyString(str, tag);
    }

    public static void getSystemModel(String str, int tag) {
        AppActivity.getSystemModel(str, tag);
    }

    public static void getDeviceIDInd(String str, int tag) {
        AppActivity.getDeviceIDInd(str, tag);
    }

    public static void getTotalMemory(String str, int tag) {
        AppActivity.getTotalMemory(str, tag);
    }

    public static void startAnotherApp(String str, int tag) {
        AppActivity.startAnotherApp(str, tag);
    }

    /**
     * photoTag receives the picked image as Base64 and lenTag its byte count, and the tests expect
     * both to be released afterwards.
     */
    public static void goPhotoAlbum(String str, int photoTag, int lenTag) {
        AppActivity.goPhotoAlbum(str, photoTag, lenTag);
    }

    public static String SaveImageToGallery(String ImgPath, String title, String description) {
        return AppActivity.SaveImageToGallery(ImgPath, title, description);
    }

    public static boolean isArch64() {
        return AppActivity.isArch64();
    }

    public static String GetSoMD5() {
        return AppActivity.GetSoMD5();
    }

    public static void RestartApp() {
        AppActivity.RestartApp();
    }

    public static int GetSDKVersion() {
        return AppActivity.GetSDKVersion();
    }

    public static boolean HasPermission(String perName) {
        return AppActivity.HasPermission(perName);
    }

    /**
     * Returns at once; the tests expect "success" or "failed" at cbkid_func only after the
     * permission result arrives.
     */
    public static boolean RequestPermission(String perName, int cbkid_func) {
        return AppActivity.RequestPermission(perName, cbkid_func);
    }

    public static void PushAppsFlyerEvent(String type) {
        AppActivity.PushAppsFlyerEvent(type);
    }

    public static void PushAppsFlyerCustomEvent(String eventname, String jsonobj) {
        AppActivity.PushAppsFlyerCustomEvent(eventname, jsonobj);
    }

    public static void getInstallReferrer(int luafunc) {
        AppActivity.getInstallReferrer(luafunc);
    }

    public static String GetExternalPath() {
        return AppActivity.GetExternalPath();
    }

    public static void getInstallTrace(int seconds, int funcId) {
        AppActivity.getInstallTrace(seconds, funcId);
    }

    public static void registerWakeUpTrace(int funcId) {
        AppActivity.registerWakeUpTrace(funcId);
    }
}
