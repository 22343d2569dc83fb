/*
 * Receives the result of the bind made in ServiceClient.connect and publishes it in
 * ServiceClient.service.
 */
package com.calmevia.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ServiceConnectionImpl implements ServiceConnection {

	@Override
	public final void onServiceConnected(ComponentName className, IBinder ibinder) {
		Log.i("LMGC", "ServiceConnection -> onServiceConnected");
		// asInterface returns the stub itself when the service runs in this process, and a
		// ServiceProxy otherwise.
		ServiceClient.service = ServiceStub.asInterface(ibinder);
		// 启动服务的时候获取Service对象
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		
	}

}
