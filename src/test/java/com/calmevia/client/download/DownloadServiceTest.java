/*
 * Drives the download service end to end under Robolectric. Each test connects through
 * StartService.connect and calls the service interface. It then fakes the system downloader's side
 * with DownloadManager and package-manager shadows. Finally it checks what reached the system and
 * what the controller's store holds. Background tasks run inline and the main looper is idled
 * after each broadcast, so every effect is visible by the next assertion.
 */
package com.calmevia.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.calmevia.client.model.DownloadRecord;
import com.calmevia.client.util.AppConfig;
import com.calmevia.client.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

	@Before
	public void runTasksInline() {
		// Runs AsyncTask bodies on the calling thread, so a SyncTask started during connect has
		// written its records by the time the test reads them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static DownloadRecord record(long id) {
		// Reads through the live service's store, keyed by the id as a string; null when no record
		// has that id.
		return AppDownloadService.controller.store.findById(Long.toString(id));
	}

	private long enqueueDemo() throws RemoteException {
		// The URL holds a space and non-ASCII characters, so each demo enqueue also exercises URL
		// encoding.
		return ServiceClient.getService().enqueueDownload("http://host/apps/我的 app.apk",
				"com.example.demo", "Demo");
	}

	/** The system downloader's part: the download ends with a status, the APK lands where the record says, then the completion is told. */
	private void complete(long id, int status, boolean withFile) throws Exception {
		// The status is set before the broadcast because the service is expected to read it when
		// told of completion.
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
		if (withFile) {
			try (InputStream apk = getClass().getResourceAsStream("/demo.apk")) {
				// Writes the bundled test APK to the exact path the record holds, where the
				// service is expected to look for it.
				File path = new File(record(id).getLocalPath());
				path.getParentFile().mkdirs();
				Files.copy(apk, path.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectBindsTheServiceAndMarksTheFirstRun() throws Exception {
		// Robolectric gives each test a fresh application, so preferences start empty and the
		// first run is still pending.
		assertTrue(AppConfig.needsInit(app));
		StartService.connect();
		assertEquals("com.calmevia.client", app.getPackageName());
		// In the same process the client gets the service object itself rather than a proxy.
		assertTrue(ServiceClient.getService() instanceof DownloadServiceImpl);
		// No download has id 42, and the expected status for an unknown id is 0.
		assertEquals(0, ServiceClient.getService().queryStatus("42"));
		assertFalse(AppConfig.needsInit(app));
		ServiceClient.disconnect(app);
		assertTrue(shadowOf(app).getUnboundServiceConnections().size() == 1);
	}

	@Test
	public void enqueueRequestsTheEncodedUrlAndKeepsARecord() throws Exception {
		StartService.connect();
		long id = enqueueDemo();
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		// Non-ASCII characters are percent-escaped byte by byte and the space becomes %20.
		assertEquals("http://host/apps/%CE%D2%B5%C4%20app.apk", shadowOf(request).getUri().toString());
		assertEquals("Demo", shadowOf(request).getTitle());
		String path = shadowOf(request).getDestination().getPath();
		// The file is named after the package inside the public Download folder, and the record
		// keeps the same path.
		assertTrue(path, path.endsWith("/Download/com.example.demo"));
		DownloadRecord record = record(id);
		assertEquals("DOWNLOADING", record.getStatus());
		assertEquals("com.example.demo", record.getPackageName());
		assertEquals("Demo", record.getAppName());
		assertEquals(path, record.getLocalPath());

		long other = ServiceClient.getService().enqueueDownload("http://host:8080/a%20b.apk?v=1&n=我",
				"com.example.demo", "Demo");
		// The %20, port, ? and & are kept as they are and only the non-ASCII character is escaped,
		// so nothing is encoded twice.
		assertEquals("http://host:8080/a%20b.apk?v=1&n=%CE%D2", shadowOf(shadowOf(dm).getRequest(other)).getUri().toString());
	}

	@Test
	public void completeMarksSuccessAndOpensTheInstallerOnlyOnAFile() throws Exception {
		StartService.connect();
		long id = enqueueDemo();
		long missing = enqueueDemo();
		long failed = enqueueDemo();
		complete(id, DownloadManager.STATUS_SUCCESSFUL, true);
		assertEquals("SUCCESS", record(id).getStatus());
		assertEquals("com.example.demo", record(id).getPackageName());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(record(id).getLocalPath())), install.getData());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Deleting any file at the recorded path makes sure a successful status alone must not
		// start the installer.
		new File(record(missing).getLocalPath()).delete();
		complete(missing, DownloadManager.STATUS_SUCCESSFUL, false);
		assertEquals("SUCCESS", record(missing).getStatus());
		assertNull(shadowOf(app).getNextStartedActivity());

		complete(failed, DownloadManager.STATUS_FAILED, true);
		// A failed download stays DOWNLOADING and opens nothing, even with an APK on disk.
		assertEquals("DOWNLOADING", record(failed).getStatus());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void packageAddedMarksInstalledAndTellsTheApp() throws Exception {
		StartService.connect();
		long id = enqueueDemo();
		complete(id, DownloadManager.STATUS_SUCCESSFUL, true);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo"));
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast alone is not enough: while the package manager does not know the package,
		// the record stays SUCCESS.
		assertEquals("SUCCESS", record(id).getStatus());

		PackageInfo demo = new PackageInfo();
		demo.packageName = "com.example.demo";
		shadowOf(app.getPackageManager()).installPackage(demo);
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the package is really installed, the same broadcast marks the record INSTALLED, and
		// an ACTION_INSTALLED broadcast names the download id and package.
		assertEquals("INSTALLED", record(id).getStatus());
		Intent told = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> AppUtil.ACTION_INSTALLED.equals(i.getAction())).findFirst().get();
		assertEquals(Long.toString(id), told.getStringExtra(AppUtil.EXTRA_ID));
		assertEquals("com.example.demo", told.getStringExtra(AppUtil.EXTRA_PACKAGE_NAME));
	}

	@Test
	public void pauseAndResumeSetTheDownloadsControl() throws Exception {
		StartService.connect();
		ServiceClient.getService().pauseDownload("7");
		ServiceClient.getService().resumeDownload("7");
		// Only the update statements sent through the content resolver are checked, so id 7 need
		// not exist.
		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(app.getContentResolver()).getUpdateStatements();
		assertEquals(2, updates.size());
		assertEquals(Uri.parse("content://downloads/my_downloads/7"), updates.get(0).getUri());
		// Pause writes control 1 and resume writes control 0, in call order.
		assertEquals(1, (int) updates.get(0).getContentValues().getAsInteger("control"));
		assertEquals(Uri.parse("content://downloads/my_downloads/7"), updates.get(1).getUri());
		assertEquals(0, (int) updates.get(1).getContentValues().getAsInteger("control"));
	}

	@Test
	public void queryGivesTheSystemStatus() throws Exception {
		StartService.connect();
		long id = enqueueDemo();
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
		// The system's running status is passed back as is.
		assertEquals(DownloadManager.STATUS_RUNNING, ServiceClient.getService().queryStatus(Long.toString(id)));
	}

	@Test
	public void cancelRemovesTheDownload() throws Exception {
		StartService.connect();
		long id = enqueueDemo();
		// The return value is the number of removed downloads: 1 the first time, 0 once the
		// request is gone.
		assertEquals(1, ServiceClient.getService().cancelDownload(Long.toString(id)));
		assertNull(shadowOf(dm).getRequest(id));
		assertEquals(0, ServiceClient.getService().cancelDownload(Long.toString(id)));
	}

	@Test
	public void firstRunSyncsTheSystemsDownloads() throws Exception {
		DownloadManager.Request held = new DownloadManager.Request(Uri.parse("http://host/old.apk"))
				.setTitle("Old")
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "old");
		// Enqueued straight to DownloadManager before any connect, so only the first-run sync can
		// create its record.
		long id = dm.enqueue(held);
		shadowOf(held).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		StartService.connect();
		DownloadRecord record = record(id);
		assertEquals("SUCCESS", record.getStatus());
		assertEquals("Old", record.getTitle());
		assertEquals("http://host/old.apk", record.getUrl());
		assertEquals(shadowOf(held).getDestination().getPath(), record.getLocalPath());
	}

	@Test
	public void aRemoteCallerGoesThroughTheProxy() throws Exception {
		StartService.connect();
		IBinder local = ServiceClient.getService().asBinder();
		// A plain Binder carries no local interface, so asInterface must wrap it in a proxy, and
		// every call is marshalled through Parcels into the real service's binder.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
		IServiceDownload proxy = ServiceStub.asInterface(remote);
		assertTrue(proxy instanceof ServiceProxy);
		long id = proxy.enqueueDownload("http://host/b.apk", "com.example.b", "B");
		assertEquals("B", shadowOf(shadowOf(dm).getRequest(id)).getTitle());
		assertEquals("com.example.b", record(id).getPackageName());
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_PAUSED);
		// Status and cancel calls also cross the proxy and return the same values as local calls.
		assertEquals(DownloadManager.STATUS_PAUSED, proxy.queryStatus(Long.toString(id)));
		assertEquals(1, proxy.cancelDownload(Long.toString(id)));
	}
}
