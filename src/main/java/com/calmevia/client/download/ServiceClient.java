/*
 * Static client entry point. connect binds to AppDownloadService and also starts it, and
 * getService returns the interface that ServiceConnectionImpl stores once the bind completes.
 */
package com.calmevia.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.calmevia.client.util.AppConfig;

/**
 * Helper class for using the download service.
 * 
 */
public final class ServiceClient {

	private static Context appContext;
	
	/**
	 * Null until onServiceConnected runs; binding is asynchronous, so the field is still null
	 * right after connect returns.
	 */
	static IServiceDownload service;

	public static IServiceDownload getService() {
		return service;
	}

	private static ServiceConnection connection = new ServiceConnectionImpl();

	/**
	 * This will bind to the Service.
	 * 
	 * @param ctx
	 *            Context The Context in which it will be bound.
	 */
	public static void connect(Context ctx) {
		appContext = ctx;
		ctx.bindService(new Intent(appContext, AppDownloadService.class),
				connection, Context.BIND_AUTO_CREATE);
		// 启动服务
		ctx.startService(new Intent(appContext, AppDownloadService.class));
		
		if(AppConfig.needsInit(appContext)){
			AppConfig.init(appContext);
		}
	
	}

	public static void disconnect(Context ctx) {
		ctx.unbindService(connection);
	}

}
