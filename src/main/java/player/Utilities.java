package player;

/**
 * Time helpers for the player's song bar: labels and the percentage the bar shows.
 */
public class Utilities
{
	/**
	 * "m:ss", or "h:mm:ss" from one hour on. A negative time (no song prepared yet) shows as 0:00.
	 */
	public String milliSecondsToTimer(long milliseconds)
	{
		long totalSeconds=Math.max(milliseconds,0)/1000;
		long hours=totalSeconds/3600;
		long minutes=(totalSeconds%3600)/60;
		long seconds=totalSeconds%60;
		
		if(hours>0)
			return hours+":"+String.format("%02d:%02d",minutes,seconds);
		return minutes+":"+String.format("%02d",seconds);
	}
	
	/**
	 * Played part in percent, 0..100. A total of 0 or less (not prepared) gives 0.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration)
	{
		if(totalDuration<=0)
			return 0;
		long percentage=currentDuration*100/totalDuration;
		return (int)Math.min(Math.max(percentage,0),100);
	}
	
	/**
	 * The position in milliseconds for a percentage of the song bar.
	 */
	public int progressToTimer(int progress, int totalDuration)
	{
		return (int)((long)progress*totalDuration/100);
	}
}
