package settings;

/**
 * The player's swipe up/down seek step. MyPreference "mylimitForward/Rewind" overrides it.
 */
public class LimitForSettings
{
	/** Seconds seeked by one swipe when the user has not set a limit. */
	public static int def_value_limit=5;
}
