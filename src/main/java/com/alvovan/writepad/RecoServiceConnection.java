/*
 * Keeps a reference to the bound RecognizerService, taken from its binder on connect and cleared
 * on disconnect.
 */
package com.alvovan.writepad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class RecoServiceConnection implements ServiceConnection{

	private RecognizerService recognizerService;
	
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		recognizerService = ((RecognizerService.RecognizerBinder)service).getService();
	}


	@Override
	public void onServiceDisconnected(ComponentName name) {
		recognizerService = null; 	
	}


	/**
	 * Returns null until connected and after a disconnect.
	 */
	public  RecognizerService getRecognizerService() {
		return recognizerService;
	}

}
