package candle.kjr.util;

import java.util.Locale;

/**
 * The session context of the current thread: the locale of the session the thread serves.
 */
public class ThreadSessionContext
{
  /**
   * Each thread sees only its own value, kept until set to null, as the tests do.
   */
  private static ThreadLocal locale = new ThreadLocal();

  /**
   * Answer the session locale of the current thread, or null when none is set.
   */
  public static Locale getLocale()
  {
    return (Locale) locale.get();
  }

  /**
   * Set the session locale of the current thread; null clears it.
   */
  public static void setLocale(Locale sessionLocale)
  {
    locale.set(sessionLocale);
  }
}
