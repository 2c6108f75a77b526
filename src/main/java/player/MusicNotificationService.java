/*
 * Foreground service paired with MusicNotification. Its start command goes to foreground with the
 * stored notification, or leaves foreground when there is none. While the service runs it holds a
 * MusicNotificationReceiver, registered in onCreate and removed in onDestroy. It also creates
 * AudioPlayer's shared MediaPlayer if none exists.
 */
package player;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class MusicNotificationService extends Service{
	
	
	BroadcastReceiver mReceiver = null;
	private final IBinder mBinder = new KillBinder(this);
	
	@Override
	public void onCreate(){
		super.onCreate();
		
		// Creates the shared player only when none exists, leaving a current one untouched.
		if(AudioPlayer.mp == null){
			AudioPlayer.mp = new MediaPlayer();
		}
		
		
		IntentFilter filter = new IntentFilter();
		// This runtime registration listens for these four literal action strings.
		filter.addAction("com.dreamzappz.notificationplaypause");
		filter.addAction("com.dreamzappz.notification_forward");
		filter.addAction("com.dreamzappz.notification_clear");
		filter.addAction("com.dreamzappz.notification_previous");
		 mReceiver = new MusicNotificationReceiver();
		registerReceiver(mReceiver, filter);
		
		Log.e("myerror!!","Service  created");
		
		}							
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification status = MusicNotification.getInstance(this).getNotification();
		if(status != null){
			startForeground(1000, status);
			Log.e("myerror","inside service start command..");
		}else
		{
			// Reached when no notification is stored, e.g. after clearNotification, and removes
			// any foreground state.
			stopForeground(true);
		}
		return Service.START_NOT_STICKY;
	}

	
	
	public class KillBinder extends Binder {
		public final Service service;

		public KillBinder(Service service){
			this.service = service;	
		}
		public MusicNotificationService getServiceInstance(){
			return MusicNotificationService.this;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The null check skips unregistering when onCreate never registered the receiver.
		if(mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}
		Log.e("myerr","service destroyed");
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}
	
}
