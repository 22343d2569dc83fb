/*
 * Keeps download records in one SQLite table in download.db, with one row per download keyed by
 * its text id. Writes turn a DownloadRecord into column values through toValues. Reads go through
 * query, which copies every matching row back into a new DownloadRecord. Status is kept as a
 * DownloadStatus name, so findByStatus matches on that text.
 */
package com.calmevia.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calmevia.client.constant.DownloadStatus;
import com.calmevia.client.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录存储
 */
public final class DownloadDao extends SQLiteOpenHelper {

	private static final String TABLE = "download_record";
	/**
	 * Order matters: query reads the cursor by these positions, so a new column must go here and
	 * in query at the same index.
	 */
	private static final String[] COLUMNS = { "id", "title", "url",
			"local_path", "status", "mime_type", "app_name", "icon_url",
			"package_name" };

	public DownloadDao(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, url TEXT,"
				+ " local_path TEXT, status TEXT, mime_type TEXT, app_name TEXT,"
				+ " icon_url TEXT, package_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Since id is the primary key, inserting an id that is already stored adds no row, so callers
	 * such as SyncTask look the id up first.
	 */
	public final void insert(DownloadRecord record) {
		getWritableDatabase().insert(TABLE, null, toValues(record));
	}

	/**
	 * Rewrites every column of the row with the record's id, null fields included; if no row has
	 * that id, nothing changes.
	 */
	public final void update(DownloadRecord record) {
		getWritableDatabase().update(TABLE, toValues(record), "id = ?",
				new String[] { record.getId() });
	}

	public final DownloadRecord findById(String id) {
		List<DownloadRecord> records = query("id = ?", id);
		// id is unique, so the list holds at most one record; null means not found.
		return records.isEmpty() ? null : records.get(0);
	}

	public final List<DownloadRecord> findByStatus(DownloadStatus status) {
		return query("status = ?", status.name());
	}

	private List<DownloadRecord> query(String selection, String arg) {
		List<DownloadRecord> records = new ArrayList<DownloadRecord>();
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection,
				new String[] { arg }, null, null, null);
		try {
			while (c.moveToNext()) {
				DownloadRecord r = new DownloadRecord();
				r.setId(c.getString(0));
				r.setTitle(c.getString(1));
				r.setUrl(c.getString(2));
				r.setLocalPath(c.getString(3));
				r.setStatus(c.getString(4));
				r.setMimeType(c.getString(5));
				r.setAppName(c.getString(6));
				r.setIconUrl(c.getString(7));
				r.setPackageName(c.getString(8));
				records.add(r);
			}
		} finally {
			c.close();
		}
		return records;
	}

	private static ContentValues toValues(DownloadRecord r) {
		ContentValues v = new ContentValues();
		v.put("id", r.getId());
		v.put("title", r.getTitle());
		v.put("url", r.getUrl());
		v.put("local_path", r.getLocalPath());
		v.put("status", r.getStatus());
		v.put("mime_type", r.getMimeType());
		v.put("app_name", r.getAppName());
		v.put("icon_url", r.getIconUrl());
		v.put("package_name", r.getPackageName());
		return v;
	}
}
