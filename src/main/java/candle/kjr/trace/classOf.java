/*
 * Defines a closed set of trace classes, each instance wrapping one int mask, with toString
 * mapping a mask back to its constant's name. _Detail through _Time are single bits 0x01 to 0x80,
 * and the remaining constants are combined or higher bits. Callers compare or combine masks
 * through value().
 */
package candle.kjr.trace;

public final class classOf {
  public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\nAll Rights Reserved";
  /**
   * _EveryTrace is the OR of the eight single-bit classes: 0x01|0x02|0x04|0x08|0x10|0x20|0x40|0x80
   * = 0xFF.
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
   * _All (0xFFF) sets bits 0 to 11, so it includes _Any's 0x100, while _ResponseTime (0x1000, bit
   * 12) falls outside it.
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
  /**
   * The constructor is private, so the static instances above are the only classOf objects.
   */
  private classOf(int v) {
    value = v;
  }
  public int value() {
    return value;
  }
  public String toString() {
    final String p = "classOf.";
    // The switch is on the raw mask, so 0x40, for example, yields "classOf.State".
    switch (value) {
      case _Detail: return p + "Detail";
      case _Error: return p + "Error";
      case _Flow: return p + "Flow";
      case _Input: return p + "Input";
      case _Metrics: return p + "Metrics";
      case _Output: return p + "Output";
      case _State: return p + "State";
      case _Time: return p + "Time";
      case _EveryTrace: return p + "EveryTrace";
      case _Any: return p + "Any";
      case _None: return p + "None";
      case _All: return p + "All";
      case _ResponseTime: return p + "ResponseTime";
      default: return "Undefined: " + value;
    }
  }
}
