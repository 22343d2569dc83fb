/*
 * Lists the calls the download service exposes across processes: ServiceProxy sends them and
 * ServiceStub receives them.
 */
package com.calmevia.client.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceDownload extends IInterface {

	/**
	 * Returns the system download id, whose decimal string is the downloadId the other calls take.
	 */
	long enqueueDownload(String url, String packageName, String appName)
			throws RemoteException;

	void pauseDownload(String downloadId) throws RemoteException;

	void resumeDownload(String downloadId) throws RemoteException;

	long queryStatus(String downloadId) throws RemoteException;

	long cancelDownload(String downloadId) throws RemoteException;
}
