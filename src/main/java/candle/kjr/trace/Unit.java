package candle.kjr.trace;

/**
 * A traced unit of code: one class, known by its name, package and version. Each traced method
 * asks its unit for a Function when it is entered.
 */
public class Unit
{
  /**
   * The system property that holds the JVM's trace mask, in decimal or 0x hex: the OR of the
   * entryOf kinds and the classOf categories to trace. Absent or bad means no tracing.
   */
  final static String TRACE_PROPERTY = "candle.kjr.trace";

  private String name;
  private String packageName;
  private String version;

  /**
   * Construct a unit for the named class of the named package.
   */
  public Unit(String name, String packageName, String version)
  {
    this.name = name;
    this.packageName = packageName;
    this.version = version;
  }

  /**
   * Answer the Function for an entry of the given kind into the named function of this unit.
   * The trace mask is read at each entry, so a program can turn tracing on while it runs.
   */
  public Function entry(entryOf kind, String functionName)
  {
    // Kept when the property does not parse.
    int mask = entryOf._NoTrace;
    try
    {
      // Integer.decode reads "0x201" as 513, "513" as decimal and a leading 0 as octal; an absent
      // property defaults to "0".
      mask = Integer.decode(System.getProperty(TRACE_PROPERTY, "0")).intValue();
    }
    catch (NumberFormatException e)
    {
      // a bad mask traces nothing
    }

    // Package "candle.kjr.resource", unit "BundleManager" and function "getResourceId(String,
    // String)" give the name TraceTest looks for.
    Function f = new Function(packageName + "." + name + "." + functionName, kind, mask);
    if (f.isTracing(classOf.Flow))
      f.print("entry, unit version " + version);
    return f;
  }
}
