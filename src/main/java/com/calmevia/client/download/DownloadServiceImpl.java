package com.calmevia.client.download;

final class DownloadServiceImpl extends ServiceStub {

	DownloadServiceImpl(AppDownloadService appDownloadService) {
	}

	@Override
	public long enqueueDownload(String url, String fileName, String title) {
		return AppDownloadService.controller.startDownload(url, fileName, title);
	}

	@Override
	public void pauseDownload(String downloadId) {
		DownloadController.onPause();
	}

	@Override
	public void resumeDownload(String downloadId) {
		DownloadController.onResume();
	}

	@Override
	public long queryStatus(String downloadId) {
		DownloadController.successCode();
		return 1;
	}

	@Override
	public long cancelDownload(String downloadId) {
		DownloadController.failureCode();
		return 1;
	}

}
