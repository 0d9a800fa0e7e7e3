/*
 * Helpers for the navigation tests: they start a screen the way a link would, then read its web
 * view through Robolectric's WebView shadow, which records the last loadUrl and the last evaluated
 * script.
 */
package com.velsanix.navigation.navi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.velsanix.wktinterface.CordovaWebView;

import org.robolectric.Robolectric;

/** Starts the page screens as the host does and reads what their web view got. */
public class Pages {

    public static <T extends Activity> T openLink(Class<T> screen, String link) {
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    public static CordovaWebView webView(Activity screen) {
        // Assumes the web view is the first child of the content view; any other layout makes this
        // cast throw.
        return (CordovaWebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static String loadedUrl(Activity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    /** What the page was last told, once the main looper ran. */
    public static String lastAnswer(Activity screen) {
        // Plugin answers may be posted to the main looper, so it is drained first; without this
        // the script read could be an older answer.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(screen)).getLastEvaluatedJavascript();
    }
}
