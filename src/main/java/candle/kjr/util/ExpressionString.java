package candle.kjr.util;

public class ExpressionString
{
  // Copyright Statement and Identification
  public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\nAll Rights Reserved";

  /**
   * The expression string.
   */
  private String expression;

  /**
   * Construct this object using the specified expression string.
   */
  public ExpressionString(String expression)
  {
    this.expression = expression;
  }

  /* ============================== Object Overrides ============================== */
  /**
   * Answer whether this object contains the same expression string. 
   */
  public boolean equals(Object o)
  {
    // o is equal when it is a String with equal contents or an ExpressionString with the same
    // expression; hashCode is the expression's, to match.
    return expression.equals(o instanceof ExpressionString ? o.toString() : o);
  }

  public int hashCode()
  {
    return expression.hashCode();
  }

  /* ============================== Public Methods ============================== */
  /**
   * Answers the length of the receiving String.
   */
  public int length()
  {
    return expression.length();
  }

  /* ============================== Overrides ============================== */
  /**
   * Convert this instance to a human readable string.
   */
  public String toString()
  {
    return expression;
  }
}
