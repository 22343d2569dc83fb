/*
 * Handles the system download-complete broadcast for the controller that registered it. It records
 * the broadcast id on the controller, checks the system status, then marks the stored record
 * successful and starts installing the saved APK.
 */
package com.calmevia.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmevia.client.constant.DownloadStatus;
import com.calmevia.client.model.DownloadRecord;
import com.calmevia.client.util.AppUtil;
import com.calmevia.client.util.LogUtil;

import java.io.File;

/**
 * 下载完成监听
 */
final class DownloadCompleteReceiver extends
		BroadcastReceiver {

	private DownloadController owner;

	DownloadCompleteReceiver(DownloadController owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.log("intent", Long.toString(intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0)));
		// A missing extra gives 0, which queryStatus reports as an unknown download, so such a
		// broadcast stops at the check below.
		owner.downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		// 失败或已取消的下载也会发出完成广播
		if (owner.queryStatus(Long.toString(owner.downloadId)) != DownloadManager.STATUS_SUCCESSFUL) {
			return;
		}

		DownloadRecord dr = owner.store.findById(Long.toString(owner.downloadId));

		LogUtil.log("down", "下载完成");
		
		dr.setStatus(DownloadStatus.SUCCESS.toString());
		// The stored package name, which startDownload also used as the file name, is replaced
		// here by the name read from the APK file itself; the update below saves this and the new
		// status together.
		dr.setPackageName(AppUtil.getApkPackageName(owner.context, dr.getLocalPath()));

		owner.store.update(dr);

		if (new File(dr.getLocalPath()).exists()) {
			AppUtil.installApk(owner.context, dr.getLocalPath());
		}
	}

}
