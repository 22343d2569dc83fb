/*
 * Server-side base of the download binder. Subclasses supply the five IServiceDownload methods,
 * and onTransact reads each incoming parcel by transaction code, calls the matching method and
 * writes the exception status plus any result. On the client, asInterface turns a binder into
 * either this object or a ServiceProxy.
 */
package com.calmevia.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * C\S框架下的Service实现
 * 
 */
public abstract class ServiceStub extends Binder implements IServiceDownload {
	/**
	 * ServiceProxy writes this string as the token and enforceInterface checks it, so both sides
	 * must use the same value.
	 */
	static final String DESCRIPTOR = "com.calmevia.client.download.IServiceDownload";
	/**
	 * These codes must match the ones ServiceProxy sends; renumbering only one side would send
	 * calls to the wrong method.
	 */
	static final int TRANSACTION_enqueueDownload = 1;
	static final int TRANSACTION_pauseDownload = 2;
	static final int TRANSACTION_resumeDownload = 3;
	static final int TRANSACTION_queryStatus = 4;
	static final int TRANSACTION_cancelDownload = 5;

	public ServiceStub() {
		// Registering this object under DESCRIPTOR lets queryLocalInterface in the same process
		// return it directly.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IServiceDownload asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IServiceDownload))) {
			return ((IServiceDownload) iin);
		}
		return new ServiceProxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Standard request for the interface name, answered without a token check.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_enqueueDownload: {
			// enforceInterface throws SecurityException when the token differs.
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			java.lang.String _arg1;
			_arg1 = data.readString();
			java.lang.String _arg2;
			_arg2 = data.readString();
			long _result = this.enqueueDownload(_arg0, _arg1, _arg2);
			reply.writeNoException();
			reply.writeLong(_result);
			return true;
		}
		case TRANSACTION_pauseDownload: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.pauseDownload(_arg0);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_resumeDownload: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			this.resumeDownload(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_queryStatus: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			long _result = this.queryStatus(_arg0);
			reply.writeNoException();
			reply.writeLong(_result);
			return true;
		}
		case TRANSACTION_cancelDownload: {
			data.enforceInterface(DESCRIPTOR);
			java.lang.String _arg0;
			_arg0 = data.readString();
			long _result = this.cancelDownload(_arg0);
			reply.writeNoException();
			reply.writeLong(_result);
			return true;
		}

		}
		// Any other code is left to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
