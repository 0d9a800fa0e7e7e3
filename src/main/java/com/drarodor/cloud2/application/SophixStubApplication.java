/*
 * Bootstraps before the real application so that hot patches can load early. attachBaseContext
 * installs MultiDex and then sets up Sophix with the package version name, debug logging and a
 * patch-load listener. The annotated stub class names RCApplication as the application that Sophix
 * starts after loading.
 */
package com.drarodor.cloud2.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {

	private final String logTag = "SophixStubApplication";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed before Sophix initializes, so classes in secondary dex files are available to
		// the code that follows.
		MultiDex.install(this);
		initSophix();
	}

	private void initSophix() {
		// Kept as the version if the package lookup throws, because the exception is swallowed.
		String appVersion = "0.0.0";
		try {
			appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}catch (Exception e) {
		}

		Log.i(logTag,"appVersion = "+appVersion);
		SophixManager.getInstance().setContext(this).setAppVersion(appVersion).setEnableDebug(true).setEnableFullLog()
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					// Code 1 means the patch is now active and is only logged. Code 12 means the
					// patch takes effect after a restart, so a flag is persisted.
					@Override
					public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
						// 补丁加载回调通知
						if (code == 1) {
							// 表明补丁加载成功
							Log.i(logTag, "sophix load patch success!");
						} else if (code == 12) {
							// 表明新补丁生效需要重启app，记录下次启动时处理
							SharedPreferences pref = SophixStubApplication.this.getSharedPreferences("hotFix", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							editor.putBoolean("needReLaunch" , true);
							// apply writes asynchronously, and the flag stays in the hotFix
							// preferences for a later start to read.
							editor.apply();
							Log.i(logTag, "sophix preload patch success. restart app to make effect.");
						}
					}
				}).initialize();
	}

	@Keep
	@SophixEntry(RCApplication.class)
	static class RealApplicationStub {
	}

}
