/*
 * Callback for classes that react when the playing song changes.
 */
package player;

public interface MediaSongChangeListener {

	public void onMediaSongChanged();

}
