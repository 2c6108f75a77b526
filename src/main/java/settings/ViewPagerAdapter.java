/*
 * Feeds the guide's pager with one page per app tab. Each page shows a title and a text taken by
 * position from two parallel arrays. getItem builds a Page fragment whose layout, title and text
 * travel in its arguments. onCreateView reads them back and fills the inflated layout. The nested
 * Page class is reused by the tutorial's adapter with its own layout.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dreamzappz.mp3musicdownloader.R;

/**
 * The five pages of the user-interface guide (UnderstandingGUI), one per tab of the app.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Entry i here goes with texts[i]. Both arrays must keep the same length and order, because
	 * getCount uses titles only.
	 */
	static final String[] titles = { "Browser", "Downloads", "Playlists", "Player", "More" };
	static final String[] texts = {
			"Browse the web in the Browser tab. Tap an MP3 link on a page to download the song; bookmarks and history are kept for you.",
			"The Downloads tab lists your folders, songs and running downloads. Tap Edit to delete or rename, add folders and move songs into them.",
			"Make playlists in the Playlists tab and fill them with the songs you downloaded.",
			"The Player tab plays the current list. Swipe left or right on the art for the next or previous song, up or down to seek, and open Car mode for big gesture controls.",
			"The More tab holds the settings: passcode, desktop browser, shake to shuffle, seek limit, Twitter and these guides." };

	public ViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions run from 0 to getCount()-1, which keeps both array reads in range.
		return Page.newInstance(R.layout.viewpageradapter, titles[position], texts[position]);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	/** One page: a title and a short text, shown in the layout given in its arguments. */
	public static class Page extends Fragment {

		/**
		 * Everything goes into the arguments bundle rather than fields. Fragment arguments survive
		 * the framework rebuilding the fragment, so onCreateView can still read them.
		 */
		static Page newInstance(int layout, String title, String text) {
			Page page = new Page();
			Bundle args = new Bundle();
			args.putInt("layout", layout);
			args.putString("title", title);
			args.putString("text", text);
			page.setArguments(args);
			return page;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated without attaching, as the pager adds the view to its container itself.
			View v = inflater.inflate(getArguments().getInt("layout"), container, false);
			((TextView) v.findViewById(R.id.tvPageTitle)).setText(getArguments().getString("title"));
			((TextView) v.findViewById(R.id.tvPageText)).setText(getArguments().getString("text"));
			return v;
		}
	}
}
