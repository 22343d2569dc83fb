/*
 * Hosts the download binder. onCreate stores the shared DownloadController in a static field, and
 * onBind gives every client the same DownloadServiceImpl stub, whose calls read that field.
 */
package com.calmevia.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * APP后台下载服务
 */
public class AppDownloadService extends Service {

	private String tag = "lmgc";
	private ServiceStub stub = new DownloadServiceImpl(this);

	public static DownloadController controller;
	
	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	@Override
	public void onCreate() {
		Log.i(tag, "AppDownloadService onCreate()");
		controller = DownloadController.getInstance(getApplicationContext());
	}

}
