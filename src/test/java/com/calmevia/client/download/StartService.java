/*
 * Connects an app to the download service in a fresh state. As a runnable test, it also enqueues
 * one download named by system properties and prints its id and stored status.
 */
package com.calmevia.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: an app connects through ServiceClient and enqueues one download. Robolectric plays
 * Android: bound with -Drobolectric.bindRealServices=true, it creates AppDownloadService and
 * hands its binder to the bind as the main looper runs.
 * mvn -q test -Dtest=StartService -Durl=... -Dpackage=... -Dapp=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartService {

	/** An app's first connect, in a fresh process. */
	static void connect() throws Exception {
		// Clears the controller's static instance by reflection, so no controller survives from an
		// earlier test in the same JVM.
		java.lang.reflect.Field instance = DownloadController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ServiceClient.connect(RuntimeEnvironment.getApplication());
		// The bind completes only when the main looper runs, so the service is usable after this
		// line.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		connect();
		long id = ServiceClient.getService().enqueueDownload(System.getProperty("url"),
				System.getProperty("package"), System.getProperty("app"));
		System.out.println("download id: " + id + ", status: "
				+ AppDownloadService.controller.store.findById(Long.toString(id)).getStatus());
	}
}
