package candle.kjr.util;

import java.util.Vector;

/**
 * Keeps the library's singletons, so that they stay reachable for the life of the JVM.
 */
public class SingletonManager
{
  /**
   * Never emptied, so a kept object stays reachable until the JVM exits.
   */
  private static Vector singletons = new Vector();

  /**
   * Keep the given singleton.
   */
  public static void add(Object singleton)
  {
    singletons.addElement(singleton);
  }
}
