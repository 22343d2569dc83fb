/*
 * Entity for one download in DownloadDao. DownloadController fills it when a download is enqueued,
 * and the receivers update its status and package name as the download finishes and installs.
 */
package com.calmevia.client.model;

/**
 * 下载记录数据实体
 * 
 */
public final class DownloadRecord {


	/**
	 * The DownloadManager id, as a decimal string.
	 */
	private String id;
	private String title;
	private String url;
	/**
	 * Path in the public downloads directory, named after the requested package.
	 */
	private String localPath;
	/**
	 * Holds a DownloadStatus constant's toString value, which moves from DOWNLOADING to SUCCESS to
	 * INSTALLED.
	 */
	private String status;
	private String mimeType;
	private String appName;
	private String iconUrl;
	/**
	 * Set from the request at start, then replaced by the name read from the APK once the download
	 * succeeds.
	 */
	private String packageName;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getLocalPath() {
		return localPath;
	}

	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
