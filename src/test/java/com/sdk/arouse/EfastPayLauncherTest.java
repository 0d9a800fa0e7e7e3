/*
 * Checks that EfastPayLauncher.startSettleAccounts starts the payment app's settlement activity
 * with the order in its extras when that package is installed. When the package is absent, it
 * instead opens a view intent for the download page. Robolectric records the started intents
 * rather than launching them, so each test reads back exactly what was sent.
 */
package com.sdk.arouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.drarodor.cloud2.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class EfastPayLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSettlementScreenOfThePaymentAppGetsTheOrder() {
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = EfastPayLauncher.efastPayPackage;
        // Registering the package makes the shadow package manager report the payment app as
        // installed, which selects the settlement branch.
        shadowOf(app.getPackageManager()).installPackage(payApp);

        // The assertions below show how the arguments map to extras: "P01" becomes partner, "T100"
        // becomes tradeNo and "activity.Pay" becomes classPath.
        EfastPayLauncher.startSettleAccounts(app, "P01", "T100", app.getPackageName(), "activity.Pay");

        // Takes the intent the launcher started, which Robolectric queues instead of launching.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EfastPayLauncher.settleAccountsActivity, started.getComponent().getClassName());
        assertEquals("T100", started.getStringExtra("tradeNo"));
        assertEquals("P01", started.getStringExtra("partner"));
        assertEquals("activity.Pay", started.getStringExtra("classPath"));
        assertTrue(started.getBooleanExtra("NALI", false));
    }

    @Test
    public void withoutThePaymentAppItsDownloadPageOpens() {
        // No package is installed here, so the launcher finds no payment app and falls back to the
        // download page.
        EfastPayLauncher.startSettleAccounts(app, "P01", "T100", app.getPackageName(), "activity.Pay");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.download-portal.example/mobile/download.html", started.getDataString());
    }
}
