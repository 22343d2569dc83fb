/*
 * Server side of the binder interface. Each method forwards to the controller that
 * AppDownloadService publishes in onCreate, and the constructor keeps nothing.
 */
package com.calmevia.client.download;

final class DownloadServiceImpl extends ServiceStub {

	DownloadServiceImpl(AppDownloadService appDownloadService) {
	}

	@Override
	public long enqueueDownload(String url, String packageName, String appName) {
		// The interface passes packageName before appName, but startDownload takes them the other
		// way round, so the order is swapped here.
		return AppDownloadService.controller.startDownload(url, appName, packageName);
	}

	@Override
	public void pauseDownload(String downloadId) {
		AppDownloadService.controller.pauseDownload(downloadId);
	}

	@Override
	public void resumeDownload(String downloadId) {
		AppDownloadService.controller.resumeDownload(downloadId);
	}

	@Override
	public long queryStatus(String downloadId) {
		return AppDownloadService.controller.queryStatus(downloadId);
	}

	@Override
	public long cancelDownload(String downloadId) {
		return AppDownloadService.controller.cancelDownload(downloadId);
	}

}
