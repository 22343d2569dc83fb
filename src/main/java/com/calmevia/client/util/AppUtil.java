/*
 * Helpers for the install side of downloads: reading a downloaded APK's package name, opening the
 * system installer, checking installation and telling this app that an install happened.
 */
package com.calmevia.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Date;

public final class AppUtil {

	/** 应用安装完成的广播 */
	public static final String ACTION_INSTALLED = "com.calmevia.client.action.INSTALLED";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_PACKAGE_NAME = "packageName";

	/** 最近一次检测到安装的时间 */
	public static Date lastInstallTime;

	public static String getApkPackageName(Context context, String path) {
		// getPackageArchiveInfo gives null when the file is missing or not a readable APK, and so
		// does this method.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? null : info.packageName;
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * A package counts as installed exactly when the package manager can find its info; a null
	 * name counts as not installed.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void saveTime(Date date) {
		lastInstallTime = date;
	}

	public static void notifyInstalled(Context context, String packageName,
			String id, String recordPackageName) {
		Intent intent = new Intent(ACTION_INSTALLED);
		// Limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		context.sendBroadcast(intent);
	}
}
