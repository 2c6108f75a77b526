package playlists;

import android.content.Context;

/**
 * Keeps the context that list images are loaded with.
 */
public class ImageLoader
{
	Context context;
	
	public ImageLoader(Context context)
	{
		this.context=context;
	}
}
