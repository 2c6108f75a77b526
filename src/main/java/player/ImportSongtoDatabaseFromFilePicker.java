/*
 * Copies an audio file chosen by the user into the MP3MusicImports folder on external storage,
 * then records it in the downloaded-songs table. getInstance makes sure the folder exists and
 * hands out one shared object. manageSongCopyImportFilePicker must run before
 * manageDatabaseInsertions. The copy picks a free destination and leaves it in mysongpath, and the
 * insertion step reads that field instead of its own path argument.
 * addEntryIntoDownloadedTableinsideDirectory reads the copied file's tags with jaudiotagger, saves
 * any embedded artwork as a thumbnail and fills defaults for missing fields before the insert.
 */
package player;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import database.ApplicationDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.datatype.Artwork;

import utilities.ConstantsUtils;

public class ImportSongtoDatabaseFromFilePicker {

	/**
	 * Destination path of the latest copy. check_recursion_for_songpath sets it, a failed copy
	 * clears it to null, and manageDatabaseInsertions reads it.
	 */
	String mysongpath;
	ArrayList<ArrayList<Object>> myList = new ArrayList<ArrayList<Object>>();
	public static ImportSongtoDatabaseFromFilePicker objClass;
	public AudioFile f = null;// this is done to load the file and to get finally tag from file
    public Tag tag = null;// tag read from the loaded file

    /**
     * The folder check runs on every call, but the singleton is created only once. The directory
     * row is added only when the folder had to be created, so an existing folder adds no second
     * row.
     */
    public static ImportSongtoDatabaseFromFilePicker getInstance(Context c) {

		File myFile = new File(Environment.getExternalStorageDirectory()
				+ "/MP3MusicDownloads/" + "MP3MusicImports");
		if (!myFile.exists()) {
			myFile.mkdir();
			ApplicationDatabase obj = ApplicationDatabase.getInstance(c);
			try {
				obj.add_tbl_Directories_Row("MP3MusicImports", "directory");
			} catch (Exception ex) {
				Log.e("myerror", ex.toString());
			}

		}

		if (objClass == null) {
			objClass = new ImportSongtoDatabaseFromFilePicker();

		}

		return objClass;

	}

	public void manageDatabaseInsertions(Context ctx, String songPath) {

		try {
			// The name comes from mysongpath, the copy's destination, not from songPath; e.g.
			// /x/MP3MusicImports/song42.mp3 gives song42.mp3.
			String songname = mysongpath.substring(
					mysongpath.lastIndexOf('/') + 1, mysongpath.length());

			addEntryIntoDownloadedTableinsideDirectory(ctx,
					"MP3MusicImports", songname);

		} catch (Exception e) {
			Log.e("myerror", e.toString());
		}

	}

	public void manageSongCopyImportFilePicker(String songPath) {

		String fileName = songPath.substring(songPath.lastIndexOf('/') + 1,
				songPath.length());

		// This call also stores the chosen destination in mysongpath.
		String destPath = check_recursion_for_songpath(fileName);

		File fsrc = new File(songPath);
		File fdest = new File(destPath);

		try {
			// On a copy failure mysongpath is cleared, so the database step adds no row for it.
			ConstantsUtils.copyFile(fsrc, fdest);
		} catch (IOException e) {
			mysongpath = null;
			e.printStackTrace();
		}

	}

	public String check_recursion_for_songpath(String str) {

		// This first value is always replaced below, either by the new path or by the recursive
		// call, which sets mysongpath itself.
		mysongpath = Environment.getExternalStorageDirectory()
				+ "/MP3MusicDownloads/" + "MP3MusicImports" + "/" + str;

		// if the new path already exists then do recursion by creating a new song path

		int randNum = return_my_rand_num();
		// Throws StringIndexOutOfBoundsException when the name has no dot, since lastIndexOf then
		// returns -1.
		String baseName = str.substring(0, str.lastIndexOf('.'));
		// The suffix is 0 to 9999 and the extension is always .mp3; e.g. song.m4a with 42 becomes
		// song42.mp3.
		String newName = baseName + Integer.toString(randNum) + ".mp3";

		String new_path = Environment.getExternalStorageDirectory()
				+ "/MP3MusicDownloads/" + "MP3MusicImports" + "/" + newName;
		File f = new File(new_path);

		if (!f.exists()) {
			mysongpath = new_path;
		} else {
			// A taken name retries with a fresh random number; the deepest call's free path is
			// left in mysongpath and returned below.
			check_recursion_for_songpath(str);
		}

		return mysongpath;
	}

	public int return_my_rand_num() {

		Random rand = new Random();
		int rand_num = rand.nextInt(10000);
		return rand_num;

	}

	public void addEntryIntoDownloadedTableinsideDirectory(Context ctx,
			String dirname, String songname) {
		// The text "null", not a null reference, marks a song without a thumbnail;
		// MusicNotification checks for this same text.
		String artworkpath = "null";

		File mp3 = new File(Environment.getExternalStorageDirectory()
				+ "/MP3MusicDownloads/" + dirname + "/" + songname);
		ApplicationDatabase db = ApplicationDatabase.getInstance(ctx);

		String song_file_path, artist, album_artist, album, lyrics, genre, track, year, duration_tbl, parent_dir, last_played, date_added, title;
		int rating, bookmark, played_times;
		try {

			// Kept in the fields f and tag; f is read again below for the track length.
			f = AudioFileIO.read(mp3);
			tag = f.getTag();

			if (tag != null) {

				Artwork artwork = tag.getFirstArtwork();
				if (artwork != null) {
					byte[] firstImage = artwork.getBinaryData();

					try {

						// The thumbnail name drops the last four characters of the song name, e.g.
						// song42.mp3 becomes song42.jpg in MP3MusicDownloadsThumbnails.
						String str = Environment.getExternalStorageDirectory()
								+ "/MP3MusicDownloadsThumbnails/"
								+ songname.substring(0, songname.length() - 4)
								+ ".jpg";

						File fcheck = new File(str);

						// When a thumbnail with that name already exists it is not rewritten, and
						// artworkpath stays "null".
						if (!fcheck.exists()) {

							artworkpath = str;
							OutputStream out = new BufferedOutputStream(
									new FileOutputStream(artworkpath));

							try {
								out.write(firstImage);
							} finally {
								out.close();
							}

						}

					} catch (Exception ex) {
						// A failed write resets the path, so the row never points at an image that
						// may be missing or partial.
						artworkpath = "null";
						Log.e("myerror", ex.toString());

					}

				}

				else {
					artworkpath = "null";

				}

				// An empty title falls back to the file name, dropping the last four characters
				// when the name contains .mp3.
				if (tag.getFirst(FieldKey.TITLE).isEmpty()) {
					if (songname.contains(".mp3")) {
						title = songname.substring(0, songname.length() - 4);
					} else {
						title = songname;
					}

				} else {
					title = tag.getFirst(FieldKey.TITLE);
				}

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

			} else {

				if (songname.contains(".mp3")) {
					title = songname.substring(0, songname.length() - 4);
				} else {
					title = songname;
				}
				artist = "Artist not available";
				album_artist = "Album Artist Not available";
				album = "Album Not available";
				lyrics = "Lyrics Not available";
				genre = "Genre Not available";
				track = "Track not available";
				year = "Year not available";

			}

			// Kept when the header cannot give a length, since exceptions from that read are
			// swallowed.
			duration_tbl = "00:00";

			try {
				int duration = f.getAudioHeader().getTrackLength();
				// e.g. 245 seconds gives 4 and 5, formatted as 04:05.
				int min = duration / 60;
				int sec = duration % 60;
				duration_tbl = String.format("%02d", min) + ":"
						+ String.format("%02d", sec);
			} catch (Exception ex) {

			}

			rating = 0;
			bookmark = 0;
			played_times = 0;
			song_file_path = Environment.getExternalStorageDirectory()
					+ "/MP3MusicDownloads/" + dirname + "/" + songname;
			parent_dir = Environment.getExternalStorageDirectory()
					+ "/MP3MusicDownloads/" + dirname + "/";

			// The added date uses local time as yyyy-MM-dd HH:mm:ss; last_played starts as the
			// text "null".
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = df.format(c.getTime());
			last_played = "null";
			date_added = date;

			try {

				// An insert failure is logged; the import then has no library row.
				db.add_tbl_DownloadedSongs_Row(title, "downloaded",
						artworkpath, song_file_path, artist, album_artist,
						album, track, year, lyrics, genre, parent_dir, rating,
						bookmark, played_times, last_played, date_added,
						duration_tbl);

			} catch (Exception ex) {
				Log.e("myerror", ex.toString());
			}

		} catch (CannotReadException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TagException e) {
			e.printStackTrace();
		} catch (ReadOnlyFileException e) {
			e.printStackTrace();
		} catch (InvalidAudioFrameException e) {
			e.printStackTrace();
		}

	}
}
