package candle.kjr.trace;

/**
 * One entry into a traced function. It answers whether a category of trace is enabled for the
 * entry, and prints the trace lines of the function as "package.Unit.function: message".
 */
public class Function
{
  private String qualifiedName;
  private entryOf kind;
  /**
   * The mask read when the function was entered; a later change to the property does not affect
   * this entry.
   */
  private int mask;

  /**
   * Construct the entry of the given kind into the named function, under the given trace mask.
   */
  Function(String qualifiedName, entryOf kind, int mask)
  {
    this.qualifiedName = qualifiedName;
    this.kind = kind;
    this.mask = mask;
  }

  /**
   * Answer whether the trace mask enables both this entry's kind and the given category.
   */
  public boolean isTracing(classOf category)
  {
    // Both must hold: a category enabled without this entry's kind prints nothing, and so does the
    // kind without the category.
    return (mask & kind.value()) != 0 && (mask & category.value()) != 0;
  }

  /**
   * Print one trace line for this function. Callers test isTracing first.
   */
  public void print(String message)
  {
    // Goes to System.out, which TraceTest swaps to capture the line.
    System.out.println(qualifiedName + ": " + message);
  }

  /**
   * Leave the function.
   */
  public void exit()
  {
    if (isTracing(classOf.Flow))
      print("exit");
  }

  /**
   * Leave the function, answering its result.
   */
  public Object exitFunction(Object result)
  {
    if (isTracing(classOf.Flow))
      print("exit: " + result);
    return result;
  }

  /**
   * Leave the function, answering its boolean result.
   */
  public boolean exitFunction(boolean result)
  {
    // Boxed so the trace line goes through the Object overload; the value answered is the one
    // passed in.
    return ((Boolean) exitFunction((Object) Boolean.valueOf(result))).booleanValue();
  }
}
