/*
 * Wraps the system DownloadManager for APK downloads and mirrors each one in a DownloadDao record.
 * startDownload enqueues a request and inserts a DOWNLOADING record keyed by the system id. The
 * complete receiver then marks that record SUCCESS, and checkInstalledApps moves SUCCESS records
 * to INSTALLED; it runs at construction and on every package-added broadcast. Pause, resume,
 * status and cancel act directly on the system download with that same id.
 */
package com.calmevia.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.calmevia.client.constant.DownloadStatus;
import com.calmevia.client.db.DownloadDao;
import com.calmevia.client.model.DownloadRecord;
import com.calmevia.client.task.SyncTask;
import com.calmevia.client.util.AppConfig;
import com.calmevia.client.util.AppUtil;
import com.calmevia.client.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用下载控制器
 * 
 */
public final class DownloadController {

	/**
	 * Created once by getInstance; later calls return it whatever context they pass.
	 */
	private static DownloadController instance = null;
	private static DownloadManager systemDownloader;
	Context context;
	/**
	 * Written by the complete receiver with the id of the last broadcast it handled.
	 */
	long downloadId;
	DownloadDao store;
	
	private DownloadController(Context context) {
		systemDownloader = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.context = context;

		store = new DownloadDao(this.context);

		// The receiver fields are declared further down, but field initializers run before the
		// constructor body, so both are already set here.
		context.registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		IntentFilter installFilter = new IntentFilter();
		installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: data URI, so without this scheme the filter
		// would match none of them.
		installFilter.addDataScheme("package");
		context.registerReceiver(installReceiver, installFilter);

		checkInstalledApps();
	}

	public static DownloadController getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadController(context);
		}
		return instance;
	}

	// 地址里不能原样出现的字符；分隔符、端口的冒号和已有的 %xx 转义不在其中
	private static final Pattern UNSAFE = Pattern.compile("([^\\w.~:?#\\[\\]@!$&'()*,;=%-]|%(?![0-9A-Fa-f]{2}))+");

	// 按GB2312逐段编码路径中不能原样出现的字符，空格转为%20
	private static String encodeUrl(String url) {
		String[] segments = url.split("/");
		for (int i = 1; i < segments.length; i++) {
			try {
				Matcher m = UNSAFE.matcher(segments[i]);
				StringBuffer sb = new StringBuffer();
				while (m.find()) {
					m.appendReplacement(sb, Matcher.quoteReplacement(URLEncoder.encode(m.group(), "GB2312")));
				}
				segments[i] = m.appendTail(sb).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			segments[0] = segments[0] + "/" + segments[i];
		}
		// URLEncoder turns a space into "+", and a literal "+" is itself unsafe and becomes "%2B",
		// so every "+" left here came from a space; "a b.apk" ends as "a%20b.apk", and "100%"
		// becomes "100%25".
		return segments[0].replaceAll("\\+", "%20");
	}


	// 系统下载记录的 control：1 暂停，0 运行
	private void setControl(String downloadId, int control) {
		ContentValues values = new ContentValues();
		values.put("control", control);
		// Rows are addressed by the DownloadManager id, so the string must parse as a long or this
		// throws NumberFormatException.
		context.getContentResolver().update(ContentUris.withAppendedId(
				Uri.parse("content://downloads/my_downloads"), Long.parseLong(downloadId)),
				values, null, null);
	}

	public final void pauseDownload(String downloadId) {
		setControl(downloadId, 1);
	}

	public final void resumeDownload(String downloadId) {
		setControl(downloadId, 0);
	}

	/** 系统下载管理器中的状态，未知的下载为 0 */
	public final int queryStatus(String downloadId) {
		Cursor c = systemDownloader.query(new DownloadManager.Query()
				.setFilterById(Long.parseLong(downloadId)));
		try {
			return c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
		} finally {
			c.close();
		}
	}

	/** 取消下载，返回删除的个数 */
	public final int cancelDownload(String downloadId) {
		return systemDownloader.remove(Long.parseLong(downloadId));
	}

	/**
	 * 开始下载文件
	 */
	public final long startDownload(String url, String appName, String packageName) {

		Uri downloadUri = Uri.parse(encodeUrl(url));
		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The type comes from the extension of the raw url and is null when the extension has no
		// known mapping; that null goes to both the request and the record.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		// The file is named after packageName alone, and localPath below rebuilds the same path so
		// the record points at the file.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, packageName);
		request.setTitle(appName);
		long downloadid = systemDownloader.enqueue(request);

		DownloadRecord record = new DownloadRecord();
		// This decimal id is the key the complete receiver uses to find the record, and the string
		// callers pass back to pause, resume, query and cancel.
		record.setId(Long.toString(downloadid));
		record.setUrl(downloadUri.toString());
		record.setTitle(appName);
		record.setAppName(appName);
		record.setPackageName(packageName);
		record.setMimeType(mimeString);
		record.setLocalPath(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), packageName).getPath());
		record.setStatus(DownloadStatus.DOWNLOADING.toString());
		store.insert(record);
		return downloadid;
	}

	private BroadcastReceiver installReceiver = new InstallReceiver(this);

	public final void checkInstalledApps() {

		// The flag is cleared as soon as the task is started, not when it finishes, so each
		// setting of it triggers one sync.
		if (AppConfig.needSync) {
			SyncTask syncTask = new SyncTask();
			syncTask.execute(context, store);
			AppConfig.needSync = false;

		}

		// Records stay SUCCESS until their package shows as installed, so each pass rechecks every
		// finished download that is not yet installed.
		List<DownloadRecord> drl = store.findByStatus(DownloadStatus.SUCCESS);

		for (DownloadRecord record : drl) {
			String apkPackageName = AppUtil.getApkPackageName(context,
					record.getLocalPath());
			// 检测该应用程序是否已经安装到系统
			if (AppUtil.isInstalled(context, apkPackageName)) {
				record.setStatus(DownloadStatus.INSTALLED.toString());
				AppUtil.saveTime(new Date());
				store.update(record);
				LogUtil.print(record.getAppName() + "--------Detect Install-------");

				AppUtil.notifyInstalled(context, apkPackageName, record.getId(),
						record.getPackageName());

			} else {
				LogUtil.print(record.getAppName() + "--------Detect Not Install-------");
			}		
		}

	}

	private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(
			this);
}
