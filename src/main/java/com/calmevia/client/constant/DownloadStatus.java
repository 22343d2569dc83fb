/*
 * Lists the three states a download record moves through, stored by name as text.
 */
package com.calmevia.client.constant;

/**
 * 下载记录状态，按名称存储
 */
public enum DownloadStatus {
	DOWNLOADING, SUCCESS, INSTALLED
}
