/*
 * Pauses playback when a call rings and resumes it when the line returns to idle, each time
 * through a newly created AudioPlayer. offhookstate records that a ringing call occurred.
 */
package player;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListenerForBroadcast extends PhoneStateListener {

    Context context;

    /**
     * Set true on ringing; this class never sets it back to false.
     */
    public static boolean offhookstate = false;

    public MyPhoneStateListenerForBroadcast(Context cxt) {
        context = cxt;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // A new instance is made on each state change, so no instance state carries over between
        // calls.
        AudioPlayer activity = new AudioPlayer();

        switch (state) {

            case TelephonyManager.CALL_STATE_IDLE:

                Log.e("error state", "callstatedle");

                activity.playOnRecievedBroadcast();
                break;

            // Answering a call only logs; playback was already paused when the phone rang.
            case TelephonyManager.CALL_STATE_OFFHOOK:

                Log.e("error state", "callstateoffhook");
                break;

            case TelephonyManager.CALL_STATE_RINGING:

                offhookstate = true;
                activity.pausedOnRecievedBroadcast();
                Log.e("error state", "callstateringing");
                break;

            default:
                break;
        }
    }
}
