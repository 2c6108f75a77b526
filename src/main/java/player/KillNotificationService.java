/*
 * Foreground service that keeps the shared music notification alive. On each start it promotes
 * itself using MusicNotification's current notification, and on unbind or destroy it cancels that
 * notification. A client that binds gets a KillBinder, which returns this service instance.
 */
package player;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class KillNotificationService extends Service {

	private final IBinder mBinder = new KillBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If no notification has been built yet, the service stays in the background.
		Notification status = MusicNotification.getInstance(this)
				.getNotification();
		if (status != null) {
			// Id 1000 matches MusicNotification's NOTIFICATION_ID, so the foreground notice and
			// the player notification are the same entry.
			startForeground(1000, status);
			Log.e("myerror", "inside service start command..");

		}
		// The system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}

	public class KillBinder extends Binder {
		public final Service service;

		public KillBinder(Service service) {
			this.service = service;
		}

		public KillNotificationService getServiceInstance() {
			return KillNotificationService.this;
		}
	}

	@Override
	public void onDestroy() {

		MusicNotification.getInstance(this).clearNotification();
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		MusicNotification.getInstance(this).clearNotification();
		return super.onUnbind(intent);
	}
}
