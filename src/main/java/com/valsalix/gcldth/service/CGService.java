/*
 * Android service that refuses binding: onBind returns null to every caller.
 */
package com.valsalix.gcldth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CGService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
