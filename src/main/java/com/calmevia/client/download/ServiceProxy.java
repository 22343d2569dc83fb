/*
 * Client-side IServiceDownload that turns each call into a binder transaction. It writes the
 * interface token and the string arguments into a parcel and sends them with the matching
 * transaction code. It then reads back either a remote exception or the long result. The write
 * order must match the read order in ServiceStub.onTransact.
 */
package com.calmevia.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceProxy implements IServiceDownload {
	private IBinder mRemote;

	ServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public final long enqueueDownload(String url, String packageName,
			String appName) throws RemoteException {

		// Parcels come from a pool and go back through recycle in finally, even when transact or
		// readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		long _result;
		try {
			_data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
			_data.writeString(url);
			_data.writeString(packageName);
			_data.writeString(appName);
			// Flag 0 makes this a blocking call that waits for the reply.
			mRemote.transact(ServiceStub.TRANSACTION_enqueueDownload, _data, _reply, 0);
			// Any exception the service reported in the reply is rethrown here, before the result
			// is read.
			_reply.readException();
			_result = _reply.readLong();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final void pauseDownload(String downloadId) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
			_data.writeString(downloadId);
			mRemote.transact(ServiceStub.TRANSACTION_pauseDownload, _data, _reply, 0);
			// No result follows; this reply carries only the exception status.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void resumeDownload(String downloadId)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
			_data.writeString(downloadId);
			mRemote.transact(ServiceStub.TRANSACTION_resumeDownload, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final long queryStatus(String downloadId) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		long _result;
		try {
			_data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
			_data.writeString(downloadId);
			mRemote.transact(ServiceStub.TRANSACTION_queryStatus, _data, _reply, 0);
			_reply.readException();
			// The status travels as a long although the controller returns an int.
			_result = _reply.readLong();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final long cancelDownload(String downloadId) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		long _result;
		try {
			_data.writeInterfaceToken(ServiceStub.DESCRIPTOR);
			_data.writeString(downloadId);
			mRemote.transact(ServiceStub.TRANSACTION_cancelDownload, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readLong();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
