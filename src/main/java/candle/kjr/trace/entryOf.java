package candle.kjr.trace;

// Type-Safe Enum Definition
public final class entryOf
{
  public final static String IBMCopyright = "Licensed Materials-Property of Example Corp\nAll Rights Reserved";

  /**
   * This unit test enumeration is intended to provide fine-
   * grained control over the quantity of execution trace
   * data generated in a JVM instance. Note that the values
   * of the enumeration instances are intended to simplify/
   * streamline the checking of enablement and, as such, the
   * enumeration values are not mapped onto ordinal values.
   */
  public final static int _EveryEntry = 0x1E00;
  /**
   * These masks sit at 0x0200 to 0x1000, above the low byte used by classOf's single-bit
   * categories. EveryEntry is their OR: 0x1000|0x0800|0x0400|0x0200 = 0x1E00.
   */
  public final static int _Minor      = 0x1000;
  public final static int _Private    = 0x0800;
  public final static int _Restricted = 0x0400;
  public final static int _Public     = 0x0200;
  /**
   * NoTrace is zero, so an AND test against any mask is false.
   */
  public final static int _NoTrace    = 0x0000;
  public final static entryOf EveryEntry = new entryOf(_EveryEntry);
  public final static entryOf Minor      = new entryOf(_Minor);
  public final static entryOf Private    = new entryOf(_Private);
  public final static entryOf Restricted = new entryOf(_Restricted);
  public final static entryOf Public     = new entryOf(_Public);
  public final static entryOf NoTrace    = new entryOf(_NoTrace);
  
  // Type-safe enum members
  private int value;

  // Private constructor shared by static members
  private entryOf(int v)
  {
    value = v;
  }

  /**
   * Get/return this enumeration type's value.
   */
  public int value()
  {
    return value;
  }

  /**
   * Determine and return an appropriate string representation
   * for this enumeration.
   */
  public String toString()
  {
    final String p = "entryOf.";
    // The case labels use the int constants rather than literals, so changing a constant keeps its
    // name mapping in step.
    switch (value)
    {
      case _EveryEntry: return p + "EveryEntry";
      case _Minor:      return p + "Minor";
      case _Private:    return p + "Private";
      case _Restricted: return p + "Restricted";
      case _Public:     return p + "Public";
      case _NoTrace:    return p + "NoTrace";
      default:          return "Undefined: " + value;
    }
  }
}
