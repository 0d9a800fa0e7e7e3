/*
 * Hands a payment settlement over to a separate payment app. startSettleAccounts first asks
 * isInstalled whether that app's package exists. If it does, it starts the app's settlement
 * activity with the order data as extras. Otherwise it falls back to openDownloadPage, which opens
 * a fixed web page in a viewer. All three methods are static and keep no state.
 */
package com.sdk.arouse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 跳转到支付应用的结算页面
 *
 */
public class EfastPayLauncher {

	public  static final String efastPayPackage = "com.epsoft.efastpay";

	public static final String settleAccountsActivity = "com.epsoft.efastpay.activity.defray.SettleAccountsActivity";
	
	/**
	 * 结算终端
	 * @param context 上下文
	 * @param partner  传给支付应用的partner参数
	 * @param tradeNo  支付交易订单号
	 * @param receivePackageName  跳板页面包名
	 * @param receiveActivity  跳板页面Activity类路径
	 */
	public static void startSettleAccounts(Context context,String partner, String tradeNo, String receivePackageName,
			String receiveActivity)
	{
		if(isInstalled(context,efastPayPackage)) {
			Intent intent=new Intent();
			intent.putExtra("NALI", true);
			intent.putExtra("partner", partner); 
			intent.putExtra("tradeNo", tradeNo); 
			// The caller's package and activity path go along so the payment app can return to
			// that page once settlement ends.
			intent.putExtra("packageName", receivePackageName); 
			intent.putExtra("classPath", receiveActivity);  
			intent.setClassName(efastPayPackage, settleAccountsActivity);
			// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			// 没安装手动跳转网页提示下载
			openDownloadPage(context, efastPayPackage);
		}
			
	}

	/**
	 * 验证是否安装某个应用
	 * 
	 * @param packageName 要检查的包名
	 * @return 已安装时返回true
	 */
	public static boolean isInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			PackageManager manager = context.getPackageManager();
			// Flags 0 requests no extra details. A missing package makes getPackageInfo throw, and
			// any exception here leaves installed false.
			manager.getPackageInfo(packageName, 0);
			installed = true;
		}
		catch (Exception e) {
		}

		return installed;
	}

	/**
	 * 打开下载页面
	 * 
	 * @param packageName 应用包名
	 */
	public static void openDownloadPage(Context context, String packageName) {
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.download-portal.example/mobile/download.html"));
		// The new-task flag again allows the launch from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
