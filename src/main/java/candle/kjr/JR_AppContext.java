package candle.kjr;

/**
 * The context the JVM runs in: hosted on the server, where BundleManager may load resource
 * bundles from the jars on disk, or on a client (the default), where it never does.
 */
public class JR_AppContext
{
  /**
   * False by default, so jars on disk are loaded only after setServerHosted(true); one value for
   * every thread of the JVM.
   */
  private static boolean serverHosted = false;

  /**
   * Answer whether the JVM is hosted on the server.
   */
  public static boolean isServerHosted()
  {
    return serverHosted;
  }

  /**
   * Answer whether the JVM is hosted on a client, the opposite of isServerHosted.
   */
  public static boolean isClientHosted()
  {
    return !serverHosted;
  }

  /**
   * Set whether the JVM is hosted on the server.
   */
  public static void setServerHosted(boolean hosted)
  {
    serverHosted = hosted;
  }
}
