/*
 * Feeds the tutorial pager with five pages, one per step, from parallel title and text arrays. It
 * reuses ViewPagerAdapter.Page with the tutorial's own layout.
 */
package settings;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dreamzappz.mp3musicdownloader.R;

/**
 * The five pages of the basic short tutorial (TutorialGUI): from finding a song to playing it.
 */
public class ViewPagerAdapterTutorial extends FragmentPagerAdapter {
	static final String[] titles = { "Welcome", "Find a song", "Watch it download", "Play it", "Make it yours" };
	static final String[] texts = {
			"MP3 Music Downloader finds songs on the web, downloads them to your phone and plays them.",
			"Open a page in the Browser tab and tap an MP3 link to start its download.",
			"The Downloads tab shows each download's progress; the badge on the tab counts the running ones.",
			"Tap a downloaded song to play it in the Player tab.",
			"Use the More tab to set a passcode, switch the car-mode tutorial and change other settings." };

	public ViewPagerAdapterTutorial(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Same Page as the guide, so only the layout id differs between the two pagers.
		return ViewPagerAdapter.Page.newInstance(R.layout.viewpageradaptertutorial, titles[position], texts[position]);
	}

	@Override
	public int getCount() {
		// The page count follows titles, so texts needs one entry per title.
		return titles.length;
	}
}
