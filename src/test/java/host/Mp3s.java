package host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/** Test data: MP3 files made of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz), optionally tagged. */
public final class Mp3s {
  private Mp3s() {}

  /** Writes about {@code seconds} seconds of frames to {@code file}, with an ID3 title and artist unless title is null. */
  public static File make(File file, int seconds, String title, String artist) throws Exception {
    file.getParentFile().mkdirs();
    byte[] frame = new byte[417];
    frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0x64;
    try (FileOutputStream out = new FileOutputStream(file)) {
      for (int i = 0; i < seconds * 39; i++) out.write(frame);
    }
    if (title != null) {
      AudioFile af = AudioFileIO.read(file);
      Tag tag = af.getTagOrCreateAndSetDefault();
      tag.setField(FieldKey.TITLE, title);
      tag.setField(FieldKey.ARTIST, artist);
      af.commit();
    }
    return file;
  }

  public static byte[] bytes(int seconds, String title, String artist) throws Exception {
    File f = File.createTempFile("mp3s", ".mp3");
    make(f, seconds, title, artist);
    byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
    f.delete();
    return b;
  }
}
