/*
 * Starts YqyCloudActivity and lets the splash delay pass so the page's web view is in place. It
 * then drives exec through the interface that the web view registered under BRIDGE, just as the
 * page's script would. Each plugin's answer is read back as the cordova.callbackFromNative
 * statement that CallbackContext builds, whose fields are callback id, success flag, status
 * ordinal and JSON message. Calls answered later, as recognize is, are checked through the next
 * activity started for a result and the statement evaluated once that result arrives.
 */
package com.pingan.yqycloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.pellavio.zh.activity.CameraActivity;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The portal page's calls to the plugins, through the bridge that the web view gives its script. */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {

    private YqyCloudActivity app;
    private WebView web;
    private int calls;

    @Before
    public void startApp() {
        app = Robolectric.buildActivity(YqyCloudActivity.class).setup().get();
        // Five seconds covers the splash delay, so the page has loaded before any test runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ViewGroup root = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the content view is DroidGap's root. loadUrl adds the web view before
        // the splash, so the web view is child 0.
        web = (WebView) root.getChildAt(0);
    }

    /** Calls as the page does; answers the script that reached the page for this call, or null. */
    private String exec(String service, String action, String args) {
        // JUnit makes a new instance for each test, so calls starts again at zero and each test's
        // first id is cb1.
        String callbackId = "cb" + (++calls);
        ((CordovaWebView) shadowOf(web).getJavascriptInterface(CordovaWebView.BRIDGE))
                .exec(service, action, callbackId, args);
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // runOnUiThread runs its action at once on the UI thread, where this test runs, so the
        // answer has already been evaluated. The id check tells it apart from an earlier call's
        // script and gives null when this call has not answered yet.
        return script != null && script.contains("\"" + callbackId + "\"") ? script : null;
    }

    @Test
    public void hideOrTogglesTheKeyboard() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean before = shadowOf(imm).isSoftInputVisible();
        exec("PluginCommonTools", "hideOr", "[]");
        // hideOr flips the soft keyboard: one call changes its visibility and a second call
        // restores it.
        assertNotEquals(before, shadowOf(imm).isSoftInputVisible());
        exec("PluginCommonTools", "hideOr", "[]");
        assertEquals(before, shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void exitFinishesAndAnswersOk() {
        // OK has ordinal 1, and PluginResult quotes the message "OK".
        assertEquals("cordova.callbackFromNative(\"cb1\",true,1,\"OK\",false);",
                exec("PluginCommonTools", "exit", "[]"));
        assertTrue(app.isFinishing());
    }

    @Test
    public void openUriStartsTheIntentOfEachKind() throws Exception {
        assertStarted(Intent.ACTION_VIEW, "http://localhost/a", "[\"url\",\"http://localhost/a\",{}]");
        assertStarted(Intent.ACTION_DIAL, "tel:10086", "[\"tel\",\"10086\",{}]");
        Intent sms = assertStarted(Intent.ACTION_SENDTO, "smsto:10086", "[\"sms\",\"10086\",{\"sms_body\":\"hi\"}]");
        assertEquals("hi", sms.getStringExtra("sms_body"));
        assertStarted(Intent.ACTION_VIEW, "geo:31.2,121.5",
                "[\"map\",\"\",{\"latitude\":31.2,\"longitude\":121.5}]");
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.pingan.yqycloud",
                "[\"appRate\",\"com.pingan.yqycloud\",{}]");

        // A file that exists makes the plugin attach it as a gzip stream. With an empty subject
        // and file the intent is plain rfc822 mail without subject or stream extras.
        File log = File.createTempFile("report", ".gz");
        Intent mail = assertStarted(Intent.ACTION_SEND, null, "[\"mail\",\"a@pingan.com,b@pingan.com\","
                + "{\"subject\":\"s\",\"text\":\"t\",\"extraFile\":\"" + log.getPath() + "\"}]");
        assertArrayEquals(new String[] {"a@pingan.com", "b@pingan.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("s", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(log), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("application/x-gzip", mail.getType());

        Intent plain = assertStarted(Intent.ACTION_SEND, null,
                "[\"mail\",\"a@pingan.com\",{\"subject\":\"\",\"text\":\"\",\"extraFile\":\"\"}]");
        assertArrayEquals(new String[] {"a@pingan.com"}, plain.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("message/rfc822", plain.getType());
        assertTrue(!plain.hasExtra(Intent.EXTRA_SUBJECT) && !plain.hasExtra(Intent.EXTRA_STREAM));
    }

    private Intent assertStarted(String action, String data, String args) {
        exec("PluginCommonTools", "openUri", args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
        return intent;
    }

    @Test
    public void refusedCallsReachThePageAsErrors() {
        // An unknown action makes execute return false, so exec sends INVALID_ACTION, ordinal 7.
        // An unknown service gives ordinal 2, and sms without sms_body gives 8, a JSON_EXCEPTION,
        // and starts nothing.
        assertEquals("cordova.callbackFromNative(\"cb1\",false,7,\"INVALID_ACTION\",false);",
                exec("PluginCommonTools", "fly", "[]"));
        assertTrue(exec("NoSuchPlugin", "exit", "[]").contains("\"cb2\",false,2,"));
        assertTrue(exec("PluginCommonTools", "openUri", "[\"sms\",\"10086\",{}]").contains("\"cb3\",false,8,"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void recognizeStartsTheCameraAndSendsTheCardToThePage() {
        // recognize answers nothing at once. DroidGap keeps the plugin, and the plugin's
        // onActivityResult answers cb1 with the card as a JSON object.
        assertEquals(null, exec("BusinessCardRecognize", "recognize", "[]"));
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());

        HashMap<String, String> card = new HashMap<String, String>();
        card.put("mobile", "13800138000");
        shadowOf(app).receiveResult(started.intent, 1, new Intent().putExtra("DATA", card));
        assertEquals("cordova.callbackFromNative(\"cb1\",true,1,{\"mobile\":\"13800138000\"},false);",
                shadowOf(web).getLastEvaluatedJavascript());

        exec("BusinessCardRecognize", "recognize", "[]");
        // Code 0 answers the second call, cb2, as a failure.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, 0, null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("cordova.callbackFromNative(\"cb2\",false,"));
    }
}
