/*
 * Remembers in private shared preferences whether first-run setup has been done. init sets that
 * flag for later launches and also raises the in-memory needSync flag for this process.
 */
package com.calmevia.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用首次运行的配置
 */
public final class AppConfig {

	private static final String PREFS = "app_config";
	private static final String INITED = "inited";

	/** 下次检查时与系统下载管理器同步 */
	public static boolean needSync = false;

	public static boolean needsInit(Context context) {
		return !prefs(context).getBoolean(INITED, false);
	}

	public static void init(Context context) {
		prefs(context).edit().putBoolean(INITED, true).apply();
		needSync = true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
