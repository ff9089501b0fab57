/*
 * Login and share each open a Facebook screen for a result. A test takes the started intent with
 * facebookScreen, hands a result back with receiveResult and reads the answer with lua. Login
 * answers the token or "cancel"; an authorization error logs out and opens the screen again before
 * answering "error", while another FacebookException answers "error" after one result. Share
 * answers success, cancel or error, and PushFacebookEvent is checked through AppEventsLogger's log
 * lines.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends LuaJobTest {
    /**
     * getNextStartedActivityForResult removes what it returns, so each call yields the next screen
     * opened.
     */
    private ShadowActivity.IntentForResult facebookScreen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void loginAnswersTokenOrCancel() {
        Interface.facebookLogin("facebookLogin", 51);
        ShadowActivity.IntentForResult screen = facebookScreen();
        // Login asks for public_profile alone.
        assertEquals(Collections.singletonList("public_profile"), screen.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // receiveResult delivers the result to the activity as if the screen had finished with it.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "EAAB-token"));
        assertEquals(Collections.singletonList("EAAB-token"), lua(51));

        Interface.facebookLogin("facebookLogin", 52);
        shadowOf(activity).receiveResult(facebookScreen().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("cancel"), lua(52));
    }

    @Test
    public void loginErrorLogsOutAndRetriesThenAnswersError() {
        // A current token is set first so the test can see the error path clear it.
        AccessToken.setCurrentAccessToken(new AccessToken("expired"));
        Interface.facebookLogin("facebookLogin", 55);
        Intent error = new Intent().putExtra(CallbackManager.EXTRA_ERROR, new FacebookAuthorizationException("session expired"));
        shadowOf(activity).receiveResult(facebookScreen().intent, Activity.RESULT_OK, error);
        assertNull(AccessToken.getCurrentAccessToken());
        // No answer yet: the first authorization error opens a new login screen, which is taken
        // next.
        assertTrue(lua(55).isEmpty());

        // The retried screen fails the same way, and only now does function 55 get "error".
        shadowOf(activity).receiveResult(facebookScreen().intent, Activity.RESULT_OK, error);
        assertEquals(Collections.singletonList("error"), lua(55));

        Interface.facebookLogin("facebookLogin", 57);
        // A plain FacebookException answers after this single result, and the function is
        // released.
        shadowOf(activity).receiveResult(facebookScreen().intent, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, new FacebookException("net::ERR_INTERNET_DISCONNECTED")));
        assertEquals(Collections.singletonList("error"), lua(57));
        assertTrue(released(57));
    }

    @Test
    public void shareAnswersSuccessCancelOrError() {
        AppActivity.facebookShare("https://example.com/game", 53);
        ShadowActivity.IntentForResult screen = facebookScreen();
        assertEquals("https://example.com/game", screen.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singletonList("success"), lua(53));

        AppActivity.facebookShare("https://example.com/game", 54);
        shadowOf(activity).receiveResult(facebookScreen().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("cancel"), lua(54));

        AppActivity.facebookShare("https://example.com/game", 56);
        shadowOf(activity).receiveResult(facebookScreen().intent, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, new FacebookException("offline")));
        assertEquals(Collections.singletonList("error"), lua(56));
    }

    @Test
    public void pushFacebookEventLogsRegistrationOrPurchase() {
        // Code 1 logs a registration by Facebook and code 2 a purchase of 1.0 USD, one line each.
        Interface.PushFacebookEvent("1");
        Interface.PushFacebookEvent("2");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(AppEventsLogger.TAG);
        assertEquals(2, events.size());
        assertTrue(events.get(0).msg.startsWith("fb_mobile_complete_registration Bundle[{fb_registration_method=Facebook}]"));
        assertTrue(events.get(1).msg.startsWith("fb_mobile_purchase 1.0 USD"));
    }
}
