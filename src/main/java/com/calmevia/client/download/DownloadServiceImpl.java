package com.calmevia.client.download;

final class DownloadServiceImpl extends ServiceStub {

	DownloadServiceImpl(AppDownloadService appDownloadService) {
	}

	@Override
	public long enqueueDownload(String url, String fileName, String title) {
		return AppDownloadService.controller.startDownload(url, title, fileName);
	}

	@Override
	public void pauseDownload(String downloadId) {
		AppDownloadService.controller.onPause(downloadId);
	}

	@Override
	public void resumeDownload(String downloadId) {
		AppDownloadService.controller.onResume(downloadId);
	}

	@Override
	public long queryStatus(String downloadId) {
		return AppDownloadService.controller.successCode(downloadId);
	}

	@Override
	public long cancelDownload(String downloadId) {
		return AppDownloadService.controller.failureCode(downloadId);
	}

}
