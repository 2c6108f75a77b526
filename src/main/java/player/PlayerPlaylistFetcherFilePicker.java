/*
 * Builds one playlist row for a single audio file path by reading its tags and audio header with
 * jaudiotagger. Callers use the single shared instance from getInstance, which owns the list it
 * returns. Each call to getResultantPlayerList empties that list and adds one fresh row, so the
 * caller gets a one-row list that the next call clears again. Missing tag fields fall back to
 * fixed "not available" strings. When reading fails with one of the caught exceptions, the
 * defaults are stored instead.
 */
package player;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.datatype.Artwork;

public class PlayerPlaylistFetcherFilePicker {
	/**
	 * The result list handed back to callers; it is reused and cleared on every call, so a
	 * reference kept by a caller changes on the next call.
	 */
	ArrayList<ArrayList<Object>> mylist = new ArrayList<ArrayList<Object>>();
	AudioFile f = null;
	Tag tag = null;
	public static PlayerPlaylistFetcherFilePicker obj;
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static PlayerPlaylistFetcherFilePicker getInstance(Context mycontext){
		if(obj==null){
			obj = new PlayerPlaylistFetcherFilePicker();
			return obj;
		}else
		{
			return obj;
		}
	}

	public ArrayList<ArrayList<Object>> getResultantPlayerList(Context mycontext, String songpath) {
		ArrayList<Object> singlerow = new ArrayList<Object>();
		// Defaults that stay in the row when the file cannot be read; last_played and date_added
		// then remain null rather than the string "null".
		String title = "Title not available", artist = "Artist not available", album_artist = "Album Artist not available", album = "Album not available", lyrics = "Lyrics not available";
		String genre = "Genre not available", parent_dir = songpath,track="Track not available",year="Year not available";
		String last_played = null;
		String date_added = null;
		String duration_tbl = "00:00";
		int rating = 0, bookmark = 0, played_times = 0;
		// Every branch leaves the artwork path as the string "null".
		String artworkpath="null";

		File file = new File(songpath);

		try {
			f = AudioFileIO.read(file);
			tag = f.getTag();
			if (tag != null) {
				Artwork artwork = tag.getFirstArtwork();
				if (artwork != null) {
					artwork.getBinaryData();
					artworkpath="null";
				} else {
					artworkpath="null";
				}

				if (tag.getFirst(FieldKey.TITLE).isEmpty()) {
					// An empty title falls back to the file name: "/sdcard/Music/song.mp3" gives
					// "song", cutting after the last slash and dropping the last four characters.
					if (songpath.contains(".mp3")) {
						// file name without directory and extension
						title = songpath.substring(songpath.lastIndexOf('/') + 1,
								songpath.length() - 4);
					} else {
						title = "Title not available";
					}

				} else {
					title = tag.getFirst(FieldKey.TITLE);
				}

				// Each remaining field takes its tag value or a fixed placeholder; these
				// placeholders spell "Not" with a capital, unlike the defaults above.
				if (tag.getFirst(FieldKey.ARTIST).isEmpty()) {
					artist = "Artist Not available";
				} else {
					artist = tag.getFirst(FieldKey.ARTIST);
				}
				if (tag.getFirst(FieldKey.ALBUM_ARTIST).isEmpty()) {
					album_artist = "Album Artist Not available";
				} else {
					album_artist = tag.getFirst(FieldKey.ALBUM_ARTIST);
				}
				if (tag.getFirst(FieldKey.ALBUM).isEmpty()) {
					album = "Album Not available";
				} else {
					album = tag.getFirst(FieldKey.ALBUM);
				}
				if (tag.getFirst(FieldKey.LYRICS).isEmpty()) {
					lyrics = "Lyrics Not available";
				} else {
					lyrics = tag.getFirst(FieldKey.LYRICS);
				}
				if (tag.getFirst(FieldKey.GENRE).isEmpty()) {
					genre = "Genre Not available";
				} else {
					genre = tag.getFirst(FieldKey.GENRE);
				}
				if (tag.getFirst(FieldKey.TRACK).isEmpty()) {
					track = "Track not available";
				} else {
					track = tag.getFirst(FieldKey.TRACK);
				}
				if (tag.getFirst(FieldKey.YEAR).isEmpty()) {
					year = "Year not available";
				} else {
					year = tag.getFirst(FieldKey.YEAR);
				}
				// Duration comes from the header in seconds and is shown as zero-padded minutes
				// and seconds, so 185 gives "03:05"; any failure keeps the "00:00" default.
				try {
					int track_length_in_seconds = f.getAudioHeader()
							.getTrackLength();
					int minutes = track_length_in_seconds / 60;
					int seconds = track_length_in_seconds % 60;
					duration_tbl = String.format("%02d", minutes) + ":"
							+ String.format("%02d", seconds);
				} catch (Exception e) {

				}
				rating = 0;
				bookmark = 0;
				played_times = 0;
				parent_dir = songpath;

				// date_added records this scan in local time as "yyyy-MM-dd HH:mm:ss"; last_played
				// is the string "null" for a newly added file.
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String current_timestamp = formatter
						.format(calendar.getTime());
				last_played = "null";
				date_added = current_timestamp;

			} else {
				// A file without tags gets a title from its name as above and placeholders for
				// every text field, with the same duration and timestamp handling.
				if (songpath.contains(".mp3")) {
					// file name without directory and extension
					title = songpath.substring(songpath.lastIndexOf('/') + 1,
							songpath.length() - 4);
				} else {
					title = "Title not available";
				}
				artworkpath="null";
				artist = "Artist not available";
				album_artist = "Album Artist Not available";
				album = "Album Not available";
				lyrics = "Lyrics Not available";
				genre = "Genre Not available";
				track = "Track not available";
				year = "Year not available";
				try {
					int track_length_in_seconds = f.getAudioHeader()
							.getTrackLength();
					int minutes = track_length_in_seconds / 60;
					int seconds = track_length_in_seconds % 60;
					duration_tbl = String.format("%02d", minutes) + ":"
							+ String.format("%02d", seconds);
				} catch (Exception e) {

				}
				rating = 0;
				bookmark = 0;
				played_times = 0;
				parent_dir = songpath;

				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String current_timestamp = formatter
						.format(calendar.getTime());
				last_played = "null";
				date_added = current_timestamp;

			}
		} catch (CannotReadException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TagException e1) {
			e1.printStackTrace();
		} catch (ReadOnlyFileException e1) {
			e1.printStackTrace();
		} catch (InvalidAudioFrameException e1) {
			e1.printStackTrace();
		}

		try {
			// Positions in the row are id -1, title, "external", artwork path, file path, artist,
			// album artist, album, track, year, lyrics, genre, parent path, rating, bookmark, play
			// count, last played, date added and duration; clearing first makes the returned list
			// hold only this row.
			clearListsInitially(singlerow);
			singlerow.add(-1);
			singlerow.add(title);
			singlerow.add("external");
			singlerow.add(artworkpath);
			singlerow.add(songpath);// sd-card string
			singlerow.add(artist);
			singlerow.add(album_artist);
			singlerow.add(album);
			singlerow.add(track);
			singlerow.add(year);
			singlerow.add(lyrics);
			singlerow.add(genre);
			singlerow.add(parent_dir);
			singlerow.add(rating);
			singlerow.add(bookmark);
			singlerow.add(played_times);
			singlerow.add(last_played);
			singlerow.add(date_added);
			singlerow.add(duration_tbl);
			mylist.add(singlerow);
		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}
		return mylist;
	}

	/**
	 * Empties both the new row and the shared result list; the row is already empty when this is
	 * called, so the real effect is to drop the previous call's row.
	 */
	void clearListsInitially(ArrayList<Object> singlerow) {
		if (singlerow.size() > 0) {
			singlerow.clear();
		}
		if (mylist.size() > 0) {
			mylist.clear();
		}
	}
}
