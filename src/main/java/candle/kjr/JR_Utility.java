package candle.kjr;

import java.net.URL;

/**
 * Settings the program shares with the library.
 */
public class JR_Utility
{
  /**
   * One URL for the whole JVM; ImageLoaderTest resets it to null after each test.
   */
  private static URL resourceBaseURL = null;

  /**
   * Answer the URL that the program's resources are served from, or null when none is set.
   */
  public static URL getResourceBaseURL()
  {
    return resourceBaseURL;
  }

  /**
   * Set the URL that the program's resources are served from.
   */
  public static void setResourceBaseURL(URL url)
  {
    resourceBaseURL = url;
  }
}
