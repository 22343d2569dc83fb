/*
 * Reruns the controller's installed-app check on every package-added broadcast, ignoring which
 * package the broadcast names.
 */
package com.calmevia.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听安装事件
 * 
 */
final class InstallReceiver extends BroadcastReceiver{

	private DownloadController owner;

	InstallReceiver(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.checkInstalledApps();
	}
}
