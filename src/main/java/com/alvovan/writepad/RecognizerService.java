package com.alvovan.writepad;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service the input panel binds while it lives, so that the recognizer it loads stays with the
 * process. RecoServiceConnection reaches it through RecognizerBinder.
 */
public class RecognizerService extends Service {

	private final IBinder binder = new RecognizerBinder();

	public class RecognizerBinder extends Binder {
		public RecognizerService getService() {
			return RecognizerService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WritePadManager.recoInit(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
