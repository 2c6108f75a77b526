package utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Flags and file helpers shared by the player parts.
 */
public class ConstantsUtils
{
	/** Set once the music notification has been posted. */
	public static boolean is_notification_received_action_called_flag=false;
	
	/**
	 * Copies src to dst, replacing dst.
	 */
	public static void copyFile(File src, File dst) throws IOException
	{
		InputStream in=new FileInputStream(src);
		try
		{
			OutputStream out=new FileOutputStream(dst);
			try
			{
				byte[] buf=new byte[8192];
				int len;
				while((len=in.read(buf))>0)
				{
					out.write(buf,0,len);
				}
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
