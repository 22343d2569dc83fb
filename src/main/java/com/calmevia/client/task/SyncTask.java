/*
 * Copies downloads that the system DownloadManager knows, but the store lacks, into the
 * DownloadDao, running off the main thread as an AsyncTask. Each row becomes a record with a
 * title, URL, local path and status name. Rows whose id is already stored are skipped, so running
 * it again adds nothing.
 */
package com.calmevia.client.task;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.calmevia.client.constant.DownloadStatus;
import com.calmevia.client.db.DownloadDao;
import com.calmevia.client.model.DownloadRecord;

/**
 * 首次运行时，把系统下载管理器中本应用的下载补记到存储中
 */
public final class SyncTask extends AsyncTask<Object, Void, Void> {

	@Override
	protected Void doInBackground(Object... params) {
		// Callers must pass the Context first and the DownloadDao second.
		Context context = (Context) params[0];
		DownloadDao store = (DownloadDao) params[1];
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = dm.query(new DownloadManager.Query());
		try {
			while (c.moveToNext()) {
				String id = Long.toString(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
				if (store.findById(id) != null) {
					continue;
				}
				DownloadRecord record = new DownloadRecord();
				record.setId(id);
				record.setTitle(c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)));
				record.setUrl(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
				String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				record.setLocalPath(localUri == null ? null : Uri.parse(localUri).getPath());
				// Only a finished download counts as SUCCESS; pending, running, paused and failed
				// ones are all recorded as DOWNLOADING.
				boolean done = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
				record.setStatus((done ? DownloadStatus.SUCCESS : DownloadStatus.DOWNLOADING).name());
				store.insert(record);
			}
		} finally {
			c.close();
		}
		return null;
	}
}
