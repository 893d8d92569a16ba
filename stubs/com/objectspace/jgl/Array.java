package com.objectspace.jgl;

import java.util.Vector;

/**
 * Stand-in for ObjectSpace JGL's Array, which Maven Central does not serve: a growable sequence
 * of objects, with only the members this library calls.
 */
public class Array
{
  private Vector elements = new Vector();

  /**
   * Append the object at the end of this sequence.
   */
  public void add(Object object)
  {
    elements.addElement(object);
  }

  /**
   * Answer the object at the given index, counted from 0.
   */
  public Object at(int index)
  {
    return elements.elementAt(index);
  }

  /**
   * Answer the number of objects held.
   */
  public int size()
  {
    return elements.size();
  }
}
