package com.velsanix.navigation.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.drarodor.cloud2.AppTestRunner;
import com.velsanix.navigation.plugins.api.JSBridge;
import com.velsanix.navigation.plugins.location.IndoorLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class NaviActivityTest {

    /**
     * Every expected URL starts with the map address and the fragment for building 1001; the page
     * and its parameters follow after "&".
     */
    private static final String PAGE = Navigation.strMapUrl + "#platform=android&bdid=1001";

    @Test
    public void linkOpensTheNavigationPageWithThePluginsOfConfigXml() {
        NaviActivity screen = Pages.openLink(NaviActivity.class, "velsanix://navigation?bdid=1001&page=NavigationPage&targetID=T9");

        // Only the start is compared, so the page name must come first, right after bdid; the
        // parameters after it are not checked here.
        assertTrue(Pages.loadedUrl(screen).startsWith(PAGE + "&page=NavigationPage&"));
        assertTrue(Pages.webView(screen).getPlugin("JSBridge") instanceof JSBridge);
        assertTrue(Pages.webView(screen).getPlugin("IndoorLocation") instanceof IndoorLocation);
    }

    @Test
    public void leavingTheMapPageBeforeItCalledAPluginClosesIt() {
        ActivityController<NaviActivity> page = Robolectric.buildActivity(NaviActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("velsanix://navigation?bdid=1001&page=MapPage"))).setup();

        // The back press comes before the map page has made any plugin call, then the screen is
        // taken through pause, stop and destroy; the test passes only if none of these throws and
        // the screen ends destroyed.
        page.get().onBackPressed();
        page.pause().stop().destroy();

        assertTrue(page.get().isDestroyed());
    }

    @Test
    public void linkParametersAreParsedIntoThePageUrl() {
        NaviActivity screen = Pages.openLink(NaviActivity.class, "velsanix://navigation?bdid=1001&page=MapPage"
                + "&targetID=" + Uri.encode("T& 9") + "&simulate=TRUE&curFloor=2&app_pkg=com.other&logLevel=3&speed=1.5");

        // Expected order: page, deviceId, simulate, wbrs, auto, speed, app, logLevel, targetID,
        // curFloor. "TRUE" becomes "true", app_pkg is renamed app, and "T& 9" arrives once encoded
        // as T%26%209.
        assertEquals(PAGE + "&page=MapPage&deviceId=" + Uri.encode(Build.SERIAL)
                + "&simulate=true&wbrs=false&auto=false&speed=1.5&app=com.other&logLevel=3&targetID=T%26%209&curFloor=2",
                Pages.loadedUrl(screen));
    }

    @Test
    public void linkWithoutAKnownPageOpensTheMainPageWithItsDefaults() {
        NaviActivity screen = Pages.openLink(NaviActivity.class, "velsanix://navigation?bdid=1001&token=abc");

        // The defaults are MainPage, simulate false, wbrs true, auto true, speed 1.0 and logLevel
        // 0; the unknown token is dropped, and no app, targetID or curFloor is added.
        assertEquals(PAGE + "&page=MainPage&deviceId=" + Uri.encode(Build.SERIAL)
                + "&simulate=false&wbrs=true&auto=true&speed=1.0&logLevel=0", Pages.loadedUrl(screen));
    }

    @Test
    public void aDirectStartWithoutAPageOpensTheMainPage() {
        // No data URI here: bdid comes from a Bundle put under the "tag" extra.
        Bundle tag = new Bundle();
        tag.putString("bdid", "1001");
        NaviActivity screen = Robolectric.buildActivity(NaviActivity.class, new Intent().putExtra("tag", tag)).setup().get();

        assertTrue(Pages.loadedUrl(screen).startsWith(PAGE + "&page=MainPage&"));
    }
}
