/*
 * Settings screen that shows five on/off options, each stored as a 0/1 int in the "MyPreference"
 * shared preferences, and links to the help, tutorial, passcode, limit, social, support, rating
 * and sharing screens. onCreate inflates the layout and binds the views through assignIDs.
 * onResume then reloads the stored flags into the static fields, draws the tick icons and attaches
 * every click listener. Each toggle keeps a counter whose odd or even value picks its next state,
 * so the counters must be seeded from the stored flags before the first tap. Some screens open as
 * children of the parent TabGroupActivity and others as ordinary activities.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

import tabs.Mp3DownloaderAndPlayerActivity;
import tabs.TabGroupActivity;

/**
 * Several click handlers cast getParent() to TabGroupActivity to push child screens, so the
 * activity expects to be hosted by one; hosted any other way, those casts fail.
 */
public class Settings extends Activity {
    /**
     * Row containers bound in assignIDs; each becomes a tap target in onResume.
     */
    LinearLayout btnBack,linearRateApp, linearRemoveAds, linearUI, linearBasicShortTutorial, linearCarModeHelp,
            linearTipAds, linearCarModeTutorial, linearContactSupport, linearDesktopBrowser,
            linearLimitSettings, linearMobileShake, linearPasscode, linearSocialNetworking,
            linearTellAFriend;
    /**
     * One tick icon per toggle; its background switches between tick and tick_disable to show the
     * state.
     */
    ImageView ivTipAds, ivMobileShake, ivPasscode, ivCarModeTutorial, ivDesktopBrowser;
    /**
     * These fields are static, so their values outlive any one instance and are shared across
     * instances. The *enabled fields hold the stored 0/1 flag, and the toggleiv* fields are tap
     * counters whose odd or even value picks the next state.
     */
    public static int toggleshakeenabled,toggleTipsEnabled,togglecarenabled, togglePasscodeenabled,
            toggleivShake,toggleivTipAds, toggleivCarTutorial, toggleivPasscode, toggleivDesktopBrowser,
            toggleDesktopEnabled;
    TextView tvPlayer,tvback;
    /**
     * Divider line that is hidden and shown together with the remove-ads row.
     */
    View viewlineRemoveads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_new_screen);
        // Lets the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Views must be bound here, before onResume runs, because onResume dereferences every
        // field that assignIDs sets.
        assignIDs();
        // The remove-ads row and its divider appear only when flagRemoveAds equals 1; this is
        // decided once per creation, not on each resume.
        if (Mp3DownloaderAndPlayerActivity.flagRemoveAds == 1){
            linearRemoveAds.setVisibility(View.VISIBLE);
            viewlineRemoveads.setVisibility(View.VISIBLE);
        }else {
            linearRemoveAds.setVisibility(View.GONE);
            viewlineRemoveads.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs before the listeners are attached, so the counters already match storage when the
        // first tap arrives. For example, a stored shakeflag of 1 seeds toggleivShake to 1, the
        // next tap makes it 2, and that even value turns shaking off.
        setCheckedValuesAndShowCorrectIcons();
        // Listeners are reassigned on every resume; setOnClickListener replaces the previous
        // listener, so handlers do not pile up.
        tvPlayer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Switches the shared host tab bar to tab index 3.
                Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);

            }
        });

        tvback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // finish() closes only this activity; the back row below does the same.
                finish();
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        linearBasicShortTutorial.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Opens the tutorial as a standalone activity rather than as a tab child, passing
                // the extra "key" with the value "2".
                Intent in = new Intent(Settings.this, TutorialGUI.class);
                in.putExtra("key", "2");
                startActivity(in);

            }
        });

        linearCarModeHelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built against the parent context and pushed through the parent TabGroupActivity
                // under the tag "carmodehelp", so the screen stays inside the tab instead of
                // covering it.
                Intent in = new Intent(Settings.this.getParent(), carmodehelp.class);
                ((TabGroupActivity) (Settings.this.getParent())).startChildActivity(
                        "carmodehelp", in);
            }
        });

        linearCarModeTutorial.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Car Mode Tutorial Set
                toggleivCarTutorial = toggleivCarTutorial + 1;
                // An odd count means enabled: from a seeded 0 the first tap gives 1 and turns the
                // flag on, and the next tap gives 2 and turns it off.
                if (toggleivCarTutorial % 2 != 0) {
                    ivCarModeTutorial.setBackgroundResource(R.drawable.tick);
                    togglecarenabled=1;
                    // commit() writes synchronously on the UI thread, so the stored carflag is
                    // current before the handler returns and the next resume reads it back.
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("carflag",togglecarenabled);
                    MyEdit.commit();
                } else {
                    ivCarModeTutorial.setBackgroundResource(R.drawable.tick_disable);
                    togglecarenabled=0;
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("carflag",togglecarenabled);
                    MyEdit.commit();
                }
            }
        });


        linearContactSupport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_SEND with the type message/rfc822 narrows the chooser to apps that handle
                // email. The body appends the device model, manufacturer, Android release and API
                // level.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { "support@mail.example" });
                email.putExtra(android.content.Intent.EXTRA_SUBJECT,"[Android Help]");
                email.putExtra(android.content.Intent.EXTRA_TEXT,"Text field here\n\n\n\n\n\n\n\n\n" + "Sent from my Android device\n\nMP3 Music Downloader\n"+ android.os.Build.MODEL+" "+ android.os.Build.MANUFACTURER + "\n" +
                        "Running on Android Version "+ android.os.Build.VERSION.RELEASE + "\n" +"Using SDK API level " + android.os.Build.VERSION.SDK_INT );

                email.setType("message/rfc822");
                // createChooser shows the picker every time, even when a default mail app exists.
                startActivity(Intent.createChooser(email,"Choose an Email client :"));

            }
        });

        linearDesktopBrowser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Desktop Mode Set
                toggleivDesktopBrowser = toggleivDesktopBrowser + 1;
                // Follows the same odd-on, even-off rule, persisted under desktopbrowserflag.
                if (toggleivDesktopBrowser % 2 != 0) {

                    ivDesktopBrowser.setBackgroundResource(R.drawable.tick);
                    toggleDesktopEnabled=1;
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("desktopbrowserflag",toggleDesktopEnabled);
                    MyEdit.commit();

                } else {
                    ivDesktopBrowser .setBackgroundResource(R.drawable.tick_disable);
                    toggleDesktopEnabled=0;
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("desktopbrowserflag",toggleDesktopEnabled);
                    MyEdit.commit();
                }
            }
        });


        linearLimitSettings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Pushed as a tab child under the tag "LimitSettings".
                Intent in = new Intent(Settings.this.getParent(), LimitSettings.class);
                ((TabGroupActivity) (Settings.this.getParent())).startChildActivity(
                        "LimitSettings", in);
            }
        });


        linearTipAds.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // TipsAdsMode Set
                toggleivTipAds = toggleivTipAds + 1;
                // tipflag follows the same odd-on, even-off rule.
                if (toggleivTipAds % 2 != 0) {

                    ivTipAds.setBackgroundResource(R.drawable.tick);
                    toggleTipsEnabled=1;
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("tipflag",toggleTipsEnabled);
                    MyEdit.commit();

                } else {

                    ivTipAds.setBackgroundResource(R.drawable.tick_disable);
                    toggleTipsEnabled=0;
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("tipflag",toggleTipsEnabled);
                    MyEdit.commit();
                }


            }
        });

        linearMobileShake.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // ShakeToShuffle Set
                toggleivShake = toggleivShake + 1;
                // shakeflag follows the same odd-on, even-off rule.
                if (toggleivShake % 2 != 0) {

                    ivMobileShake.setBackgroundResource(R.drawable.tick);
                    toggleshakeenabled=1;
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("shakeflag",toggleshakeenabled);
                    MyEdit.commit();

                } else {

                    ivMobileShake.setBackgroundResource(R.drawable.tick_disable);
                    toggleshakeenabled=0;
                    SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preference.edit();
                    MyEdit.putInt("shakeflag",toggleshakeenabled);
                    MyEdit.commit();
                }
            }
        });

        linearPasscode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                toggleivPasscode = toggleivPasscode +1;
                // Turning this on stores passcodeflag 1 at once and then pushes the Passcode
                // screen, so the flag is set before any passcode is chosen.
                // setCheckedValuesAndShowCorrectIcons clears it again on the next resume if no
                // password was saved.
                if (toggleivPasscode % 2 != 0) {
                    ivPasscode.setBackgroundResource(R.drawable.tick);
                    togglePasscodeenabled=1;
                    SharedPreferences preferences =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                    SharedPreferences.Editor MyEdit = preferences.edit();
                    MyEdit.putInt("passcodeflag",togglePasscodeenabled);
                    MyEdit.commit();
                    // Passcode Set
                    Intent in = new Intent(Settings.this.getParent(), Passcode.class);
                    ((TabGroupActivity) (Settings.this.getParent() )).startChildActivity(
                            "Passcode", in);
                } else {
                    // An even count turns the passcode off only when the stored flag was on;
                    // otherwise the tap changes the counter and nothing else.
                    if(togglePasscodeenabled==1){
                        // Loads passcodechecker into Passcode.flag, defaulting to 0 when the key
                        // is missing.
                        Passcode.flag = getApplicationContext().getSharedPreferences("MyPreference",
                                Context.MODE_PRIVATE).getInt("passcodechecker", 0);
                        // When the checker equals 3, the tick stays on, the counter goes back to 1
                        // (odd, matching the on state), and PasscodeRecovery is pushed instead of
                        // disabling. Any other value clears the flag right away.
                        if(Passcode.flag==3){
                            toggleivPasscode = 1;
                            Intent in = new Intent(Settings.this.getParent(),
                                    PasscodeRecovery.class);
                            ((TabGroupActivity) (Settings.this.getParent()))
                                    .startChildActivity("PasscodeRecovery", in);
                        }else{

                            ivPasscode.setBackgroundResource(R.drawable.tick_disable);
                            togglePasscodeenabled=0;
                            SharedPreferences preferences =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
                            SharedPreferences.Editor MyEdit = preferences.edit();
                            MyEdit.putInt("passcodeflag",togglePasscodeenabled);
                            MyEdit.commit();
                        }

                    }
                }
            }
        });

        linearRateApp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if("google".equalsIgnoreCase("samsung")){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("samsungapps://ProductDetail/"+ getPackageName()));
                        Log.e("myerror",getPackageName());
                        startActivity(intent);
                    }catch(Exception e){
                        Log.e("myerror",e.toString());
                    }
                }else {
                    // Opens the store page for this package through the market: URI scheme. If no
                    // app handles it, startActivity throws ActivityNotFoundException, which the
                    // catch logs instead of crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    Log.e("myerror",getPackageName());
                    try{
                        startActivity(intent);
                    }catch(Exception e){
                        Log.e("myerror",e.toString());
                    }
                }
            }
        });

        linearRemoveAds.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rechecks flagRemoveAds at tap time, so the tap does nothing if the flag is no
                // longer 1, even though the row was shown in onCreate.
                if(Mp3DownloaderAndPlayerActivity.flagRemoveAds == 1){
                    Intent intent = new Intent(Settings.this, RemoveAds.class);
                    intent.putExtra("key", "2");
                    startActivity(intent);
                }

            }
        });

        linearSocialNetworking.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent(Settings.this.getParent(), SocialNetworking.class);
                ((TabGroupActivity) (Settings.this.getParent() )).startChildActivity(
                        "SocialNetworking", in);
            }
        });

        linearTellAFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Check out this amazing music downloading APP!");
                // Html.fromHtml turns the markup into styled text with a clickable link, which the
                // receiving mail app may render.
                email.putExtra(android.content.Intent.EXTRA_TEXT,
                        Html.fromHtml("<html><head>Hi <br/><br/> Check out this amazing MP3 Music Downloader application. It is among the only completely free applications which allow you to download UNLIMITED songs on your phone.Here's the link to the App Store.<br/><br/><a href=\"https://play.google.com/store/apps/details?id=com.example.musicapp\">MP3 Music Downloader</a><br/> Cheers!!  </html>"));
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email,
                        "Choose an Email client :"));
            }
        });

        linearUI.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opened as a standalone activity, not as a tab child.
                Intent in = new Intent(Settings.this, UnderstandingGUI.class);
                startActivity(in);
            }
        });

    }

    /**
     * Each cast assumes the view behind the id has the named type; a mismatch throws
     * ClassCastException. An id absent from settings_new_screen leaves its field null, which fails
     * later in onResume.
     */
    public void assignIDs() {

        linearBasicShortTutorial = (LinearLayout) findViewById(R.id.linearShort_Tutorial);
        linearCarModeHelp = (LinearLayout) findViewById(R.id.linearCarModeHelp);
        linearCarModeTutorial = (LinearLayout) findViewById(R.id.linearCarModeTutorial);
        linearContactSupport = (LinearLayout) findViewById(R.id.linearContactSupport);
        linearDesktopBrowser = (LinearLayout) findViewById(R.id.linearDesktop_Browser);
        linearLimitSettings = (LinearLayout) findViewById(R.id.linearLimits_Setting);
        linearMobileShake = (LinearLayout) findViewById(R.id.linearMobileShake);
        linearPasscode = (LinearLayout) findViewById(R.id.linearPasscode);
        linearRateApp = (LinearLayout) findViewById(R.id.linearRateApp);
        linearRemoveAds = (LinearLayout) findViewById(R.id.linearRemoveAds);
        linearSocialNetworking = (LinearLayout) findViewById(R.id.linearSocial_Networking);
        linearTellAFriend = (LinearLayout) findViewById(R.id.linearTellAFriend);
        linearUI = (LinearLayout) findViewById(R.id.linearUser_Interface);
        linearTipAds = (LinearLayout) findViewById(R.id.linearTipAds);
        ivMobileShake = (ImageView) findViewById(R.id.ivShake);
        ivPasscode = (ImageView) findViewById(R.id.ivPasscode);
        ivDesktopBrowser= (ImageView) findViewById(R.id.ivDesktopBrowser);
        ivCarModeTutorial = (ImageView) findViewById(R.id.ivCarModeTutorial);
        ivTipAds = (ImageView) findViewById(R.id.ivTipAds);
        btnBack = (LinearLayout) findViewById(R.id.btnBacktoMore);
        tvPlayer = (TextView) findViewById(R.id.btnNowPlaying);
        viewlineRemoveads = findViewById(R.id.viewRemoveAds);
        tvback = (TextView) findViewById(R.id.toplabelbar);
    }

    /**
     * Resyncs the five static flags and their counters from storage and redraws the ticks. It runs
     * on each resume, so changes made on child screens such as Passcode show up on return.
     */
    public void setCheckedValuesAndShowCorrectIcons() {


        SharedPreferences preference =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);

        // This reset must run before the reads below, so that passcodeflag is read back as 0 when
        // no passcode is set. Whether one is set is restored from the stored passcode, so it
        // holds across a restart of the app.
        Passcode.flagIsPasscodeSet = !preference.getString("password", "null").equals("null");
        if(!Passcode.flagIsPasscodeSet){
            // passcode setting and reset to default initial value
            togglePasscodeenabled=0;
            // Same preferences file as preference; this second handle is fetched only to edit it.
            SharedPreferences preferences =getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
            SharedPreferences.Editor MyEdit = preferences.edit();
            MyEdit.putInt("passcodeflag",togglePasscodeenabled);
            MyEdit.commit();
            toggleivPasscode=0;
            // Clears the in-memory password fields on Passcode and writes "null" back under
            // password, so later reads treat the passcode as unset.
            Passcode.password = "null";
            Passcode.Repassword = "null";
            MyEdit.putString("password",Passcode.Repassword);
            MyEdit.commit();
        }

        // Missing keys read as 0, so a fresh install shows every option off.
        toggleshakeenabled=preference.getInt("shakeflag",0);
        togglecarenabled=preference.getInt("carflag",0);
        togglePasscodeenabled=preference.getInt("passcodeflag",0);
        toggleDesktopEnabled=preference.getInt("desktopbrowserflag",0);
        toggleTipsEnabled=preference.getInt("tipflag",0);

        // The counters copy the flags, so the parity rule in the click handlers starts from the
        // stored state.
        toggleivPasscode = togglePasscodeenabled;
        toggleivCarTutorial =togglecarenabled;
        toggleivShake =toggleshakeenabled;
        toggleivDesktopBrowser =toggleDesktopEnabled;
        toggleivTipAds =toggleTipsEnabled;


        // Only the value 1 shows a tick; any other stored number draws the disabled icon.
        if(toggleshakeenabled==1){
            ivMobileShake.setBackgroundResource(R.drawable.tick);
        }else{
            ivMobileShake.setBackgroundResource(R.drawable.tick_disable);
        }
        if(togglecarenabled==1){
            ivCarModeTutorial.setBackgroundResource(R.drawable.tick);
        }else{
            ivCarModeTutorial.setBackgroundResource(R.drawable.tick_disable);
        }
        if(togglePasscodeenabled==1){
            ivPasscode.setBackgroundResource(R.drawable.tick);
        }else{
            ivPasscode.setBackgroundResource(R.drawable.tick_disable);
        }
        if(toggleDesktopEnabled==1){
            ivDesktopBrowser.setBackgroundResource(R.drawable.tick);
        }else{
            ivDesktopBrowser.setBackgroundResource(R.drawable.tick_disable);
        }
        if(toggleTipsEnabled==1){
            ivTipAds.setBackgroundResource(R.drawable.tick);
        }else{
            ivTipAds.setBackgroundResource(R.drawable.tick_disable);
        }

    }
}
