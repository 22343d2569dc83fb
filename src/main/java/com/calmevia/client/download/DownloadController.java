package com.calmevia.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.calmevia.client.constant.DownloadStatus;
import com.calmevia.client.db.DownloadDao;
import com.calmevia.client.model.DownloadRecord;
import com.calmevia.client.task.SyncTask;
import com.calmevia.client.util.AppConfig;
import com.calmevia.client.util.AppUtil;
import com.calmevia.client.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * 应用下载控制器
 * 
 */
public final class DownloadController {

	private static DownloadController instance = null;
	private static DownloadManager systemDownloader;
	Context context;
	long downloadId;
	DownloadDao store;
	
	private DownloadController(Context context) {
		systemDownloader = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.context = context;

		store = new DownloadDao(this.context);

		checkInstalledApps();
	}

	public static DownloadController getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadController(context);
		}
		return instance;
	}

	// 按GB2312逐段编码路径，空格转为%20
	private static String encodeUrl(String url) {
		String uti = url;
		String[] s1 = uti.split("/");
		for (int i = 1; i < s1.length; i++) {
			try {
				s1[i] = URLEncoder.encode(s1[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			s1[0] = s1[0] + "/" + s1[i];
		}
		String s = s1[0].replaceAll("\\+", "%20");
		return s;
	}


	public static void onPause() {
	}

	public static void onResume() {
	}

	public static int successCode() {
		return 1;
	}

	public static int failureCode() {
		return 1;
	}

	/**
	 * 开始下载文件
	 */
	public final long startDownload(String url, String appName, String packageName) {

		DownloadManager.Request request = null;
		Uri downloadUri = Uri.parse(encodeUrl(url));
		request = new DownloadManager.Request(downloadUri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir("/Download/", packageName);
		request.setTitle(appName);
		long downloadid = systemDownloader.enqueue(request);

		context.registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		IntentFilter itfilter = new IntentFilter();
		itfilter.addAction("android.intent.action.PACKAGE_ADDED");
		itfilter.addDataScheme("package");
		context.registerReceiver(installReceiver, itfilter);
		return downloadid;
	}

	private BroadcastReceiver installReceiver = new InstallReceiver(this);

	public final void checkInstalledApps() {

		if (AppConfig.needSync) {
			SyncTask barcodeLoadTask = new SyncTask();
			barcodeLoadTask.execute(context, store);
			AppConfig.needSync = false;

		}

		List<DownloadRecord> drl = store.findByStatus(DownloadStatus.SUCCESS);

		for (DownloadRecord record : drl) {
			String apkFileName = AppUtil.getApkPackageName(context,
					record.getStatus());
			// 检测该应用程序是否已经安装到系统
			if (AppUtil.isInstalled(context, apkFileName)) {
				record.setMimeType(DownloadStatus.INSTALLED.toString());
				Date d = new Date();
				AppUtil.saveTime(d);
				store.update(record);
				LogUtil.print("" + record.getAppName() + "--------Detect Install-------");

				AppUtil.notifyInstalled(context, apkFileName, record.getId(),
						record.getPackageNameValue());

			} else {
				LogUtil.print("" + record.getAppName() + "--------Detect Not Install-------");
			}		
		}

	}

	private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(
			this);
}
