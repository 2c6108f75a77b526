/*
 * Replaces the static WebIconDatabase.getInstance() under Robolectric, so every caller receives
 * the same single object, whatever path or listener it passes.
 */
package host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Device stand-in: the host has no WebView provider, so getInstance() gives an icon database that keeps nothing. */
@Implements(WebIconDatabase.class)
public class HostWebIconDatabase {
  /**
   * Built once when the class loads. Every override has an empty body, so opening, requesting,
   * retaining or releasing icons never calls a listener back and stores nothing.
   */
  private static final WebIconDatabase NONE = new WebIconDatabase() {
    @Override public void open(String path) {}
    @Override public void close() {}
    @Override public void removeAllIcons() {}
    @Override public void requestIconForPageUrl(String url, IconListener listener) {}
    @Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
    @Override public void retainIconForPageUrl(String url) {}
    @Override public void releaseIconForPageUrl(String url) {}
  };

  @Implementation
  protected static WebIconDatabase getInstance() {
    return NONE;
  }
}
