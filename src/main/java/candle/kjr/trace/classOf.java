package candle.kjr.trace;

/**
 * Type-safe set of trace categories. Each value is a bit mask rather than an ordinal, so a caller
 * can combine masks and test enablement with a bitwise AND.
 */
public final class classOf {
  public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\nAll Rights Reserved";
  /**
   * EveryTrace is the OR of the eight single-bit categories below, 0x01 through 0x80, so 0xFF. Any
   * (0x100) and ResponseTime (0x1000) lie outside it.
   */
  public static final int _EveryTrace     = 0xFF;
  public static final int _Detail         = 0x01;
  public static final int _Error          = 0x02;
  public static final int _Flow           = 0x04;
  public static final int _Input          = 0x08;
  public static final int _Metrics        = 0x10;
  public static final int _Output         = 0x20;
  public static final int _State          = 0x40;
  public static final int _Time           = 0x80;
  public static final int _Any            = 0x100;
  public static final int _None           = 0x000;
  /**
   * All is 0xFFF, which covers bits 0x000 to 0x800 and so includes Any but not ResponseTime
   * (0x1000).
   */
  public static final int _All            = 0xFFF;
  public static final int _ResponseTime   = 0x1000;
  public static final classOf EveryTrace = new classOf(_EveryTrace);
  public static final classOf Error      = new classOf(_Error);
  public static final classOf Flow       = new classOf(_Flow);
  public static final classOf Time       = new classOf(_Time);
  public static final classOf State      = new classOf(_State);
  public static final classOf Input      = new classOf(_Input);
  public static final classOf Output     = new classOf(_Output);
  public static final classOf Metrics    = new classOf(_Metrics);
  public static final classOf Detail     = new classOf(_Detail);
  public static final classOf Any        = new classOf(_Any);
  public static final classOf None       = new classOf(_None);
  public static final classOf All        = new classOf(_All);
  public static final classOf ResponseTime = new classOf(_ResponseTime);
  private int value;
  private classOf(int v) {
    value = v;
  }
  public int value() {
    return value;
  }
  public String toString() {
    final String p = "classOf.";
    // Only the exact values of the predefined instances get a name. The constructor is private, so
    // no combined mask can reach the default branch through this class.
    switch (value) {
      case 0x01: return p + "Detail";
      case 0x02: return p + "Error";
      case 0x04: return p + "Flow";
      case 0x08: return p + "Input";
      case 0x10: return p + "Metrics";
      case 0x20: return p + "Output";
      case 0x40: return p + "State";
      case 0x80: return p + "Time";
      case 0xFF: return p + "EveryTrace";
      case 0x100: return p + "Any";
      case 0x000: return p + "None";
      case 0xFFF: return p + "All";
      case 0x1000: return p + "ResponseTime";
      default: return "Undefined: " + value;
    }
  }
}
