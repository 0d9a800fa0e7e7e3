/*
 * Drives the plugins through the web view the way the page does: exec(service, action, callbackId,
 * JSON args). Each answer is read back as the last script the view evaluated, of the form
 * cordova.callbackFromNative(id, success, payload, keepCallback). The tests check which callback
 * is answered, the success flag, the payload and whether the callback is kept open. Speech,
 * message bridge, encoding and volume are covered, plus an unknown action.
 */
package com.velsanix.navigation.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.drarodor.cloud2.AppTestRunner;
import com.velsanix.wktinterface.CordovaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The page's calls to the plugins of config.xml and the answers it gets. */
@RunWith(AppTestRunner.class)
public class PluginsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own freshly opened screen
     * and web view; no callbacks carry over between tests.
     */
    private final NaviActivity screen = Pages.openLink(NaviActivity.class, "velsanix://navigation?bdid=1001");
    private final CordovaWebView web = Pages.webView(screen);

    @Test
    public void aResultWithoutKeepCallbackClosesTheCallbackSoLaterResultsAreDropped() {
        web.exec("SpeakNative", "init", "SpeakNative1", "[{}]");
        // init must answer on its own callback with success true before speak is used.
        assertTrue(Pages.lastAnswer(screen).startsWith("cordova.callbackFromNative(\"SpeakNative1\",true,"));

        // the spoken text's end is answered with success, then error on the same callback
        web.exec("SpeakNative", "speak", "SpeakNative2", "[{\"text\":\"Turn left\"}]");

        // The last script is the success with keepCallback false, so the error that follows on
        // SpeakNative2 was never evaluated once that callback closed.
        assertEquals("cordova.callbackFromNative(\"SpeakNative2\",true,{\"type\":\"end\"},false);", Pages.lastAnswer(screen));
    }

    @Test
    public void theEndOfTheSpokenTextReachesTheSpeakCallEvenAfterAVolumeQuery() {
        web.exec("SpeakNative", "init", "SpeakNative1", "[{}]");
        web.exec("SpeakNative", "speak", "SpeakNative2", "[{\"text\":\"Turn left\"}]");

        // The volume query has its own callback; after idling, the speak callback's end must still
        // be the final script, so the query must not take over or close SpeakNative2.
        web.exec("SpeakNative", "getSystemVolume", "SpeakNative3", "[]");

        assertEquals("cordova.callbackFromNative(\"SpeakNative2\",true,{\"type\":\"end\"},false);", Pages.lastAnswer(screen));
    }

    @Test
    public void speechCancelledCanBeSpokenAgain() {
        web.exec("SpeakNative", "init", "SpeakNative1", "[{}]");
        web.exec("SpeakNative", "speak", "SpeakNative2", "[{\"text\":\"Turn left\"}]");
        web.exec("SpeakNative", "cancel", "SpeakNative3", "[]");

        // After cancel, a new speak on a new callback must still run to its end event.
        web.exec("SpeakNative", "speak", "SpeakNative4", "[{\"text\":\"Turn right\"}]");

        assertEquals("cordova.callbackFromNative(\"SpeakNative4\",true,{\"type\":\"end\"},false);", Pages.lastAnswer(screen));
    }

    @Test
    public void aResultWithKeepCallbackLeavesTheCallbackOpenForMore() {
        // The listener's callback JSBridge1 receives every later message, not the callback of the
        // call that caused it.
        web.exec("JSBridge", "addMessageListener", "JSBridge1", "[]");

        web.exec("JSBridge", "postMessage", "JSBridge2", "[\"floor\",\"2\"]");
        String first = Pages.lastAnswer(screen);
        web.exec("JSBridge", "popWindow", "JSBridge3", "[]");
        String second = Pages.lastAnswer(screen);

        // The trailing "true" is keepCallback; postMessage's two arguments come back as the type
        // and body fields.
        assertTrue(first, first.startsWith("cordova.callbackFromNative(\"JSBridge1\",true,{") && first.endsWith("},true);"));
        assertTrue(first, first.contains("\"type\":\"floor\"") && first.contains("\"body\":\"2\""));
        // popWindow is also delivered to JSBridge1, as a PopBackWindow message, which shows the
        // callback was still open.
        assertTrue(second, second.startsWith("cordova.callbackFromNative(\"JSBridge1\",true,{") && second.contains("\"type\":\"PopBackWindow\""));
    }

    @Test
    public void encodedTextDecodesBackToItself() {
        web.exec("JSBridge", "encode", "JSBridge1", "[\"门诊 2F A&B=1\"]");
        // Keeps only the quoted string payload, for example
        // cordova.callbackFromNative("JSBridge1",true,"X",true); gives X; the regex only matches
        // when keepCallback is true.
        String encoded = Pages.lastAnswer(screen).replaceAll("^.*,true,\"(.*)\",true\\);$", "$1");

        web.exec("JSBridge", "decode", "JSBridge2", "[\"" + encoded + "\",\"tk\"]");

        // The round trip must return the exact text, including the Chinese characters, spaces, "&"
        // and "=".
        assertEquals("cordova.callbackFromNative(\"JSBridge2\",true,\"门诊 2F A&B=1\",true);", Pages.lastAnswer(screen));
    }

    @Test
    public void systemVolumeSetsTheMusicStreamToTheGivenFraction() {
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        web.exec("SystemVolume", "setSystemVolume", "SystemVolume1", "[0.6]");

        // The expected level truncates like the plugin's arithmetic: a maximum of 7 gives 7 * 0.6
        // = 4.2, which becomes 4.
        assertEquals((int) (max * 0.6), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Success with a null payload and keepCallback false closes the callback.
        assertEquals("cordova.callbackFromNative(\"SystemVolume1\",true,null,false);", Pages.lastAnswer(screen));
    }

    @Test
    public void anUnknownActionIsAnsweredWithAnError() {
        web.exec("SystemVolume", "fly", "SystemVolume1", "[]");

        // An action the plugin does not know fails with false and names the action in the message.
        assertEquals("cordova.callbackFromNative(\"SystemVolume1\",false,\"invalid action fly\",false);", Pages.lastAnswer(screen));
    }
}
