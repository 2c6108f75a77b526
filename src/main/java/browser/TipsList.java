/*
 * Holds a fixed list of tip sentences that the constructor fills in order, so each tip's place in
 * the public list is the index a caller reads to show it. Nothing here picks a tip or remembers
 * which one was shown; callers do that with the list alone.
 */
package browser;

import android.content.Context;

import java.util.ArrayList;

/**
 * The tips of the day that the Browser tab shows in turn, one per start.
 */
public class TipsList
{
	/**
	 * Public and mutable, and callers index it directly, so the order of the add calls below
	 * decides which tip sits at which index, from 0 to 14 for the fifteen tips.
	 */
	public ArrayList<String> TipsArrayList=new ArrayList<String>();
	
	/**
	 * Each new instance builds its own list with the same fifteen tips in the same order, so two
	 * instances never share or disturb each other's list.
	 */
	public TipsList(Context context)
	{
		TipsArrayList.add("Type a web address or any words in the Browser bar and press Go to search.");
		TipsArrayList.add("Tap a link to an MP3 file in the Browser to preview it or download it.");
		TipsArrayList.add("Save the pages you like with the + button; they are listed under bookmarks.");
		TipsArrayList.add("The Browser keeps your history by day, so you can go back to a page you found earlier.");
		TipsArrayList.add("Open the + menu in the Browser to make the page you are on your home page.");
		TipsArrayList.add("The Downloads tab shows every song being downloaded; tap its icon to pause or resume it.");
		TipsArrayList.add("The number on the Downloads tab tells you how many songs are still downloading.");
		TipsArrayList.add("Keep your songs tidy: create folders in Downloads, then rename or move songs into them.");
		TipsArrayList.add("Search your downloaded songs by title from the Downloads tab.");
		TipsArrayList.add("Make as many playlists as you like in the Playlists tab and add your songs to them.");
		TipsArrayList.add("In the Player, swipe left for the next song and right for the previous one.");
		TipsArrayList.add("Swipe up or down on the album art to jump forward or back a few seconds.");
		TipsArrayList.add("Use the A-B button in the Player to repeat one part of a song again and again.");
		TipsArrayList.add("Turn on shake in the More tab and shake your phone to skip to the next song.");
		TipsArrayList.add("Protect your songs from being deleted with a passcode, set in the More tab.");
	}
}
