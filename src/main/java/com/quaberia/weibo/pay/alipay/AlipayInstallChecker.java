package com.quaberia.weibo.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorrovio.lib.util.ToastUtils;

/**
 * Alipay payments need Alipay's secure payment service on the phone.
 */
public class AlipayInstallChecker {

	/**
	 * The package whose installation the pay screen waits for.
	 */
	public static final String SERVICE_PACKAGE = "com.alipay.android.app";
	private static final String WALLET_PACKAGE = "com.eg.android.AlipayGphone";

	public static boolean isAlipayInstalled(Activity activity) {
		return isInstalled(activity, SERVICE_PACKAGE) || isInstalled(activity, WALLET_PACKAGE);
	}

	private static boolean isInstalled(Activity activity, String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks the user to install the service from the app market; the pay screen goes on by
	 * itself once the package is added.
	 */
	public static void requestInstall(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("安装提示")
				.setMessage("使用支付宝充值需要先安装支付宝安全支付服务，是否现在安装？")
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + SERVICE_PACKAGE)));
						} catch (ActivityNotFoundException e) {
							ToastUtils.showToast("未找到应用市场，请手动安装支付宝", 0);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
