package com.objectspace.jgl;

/**
 * Stand-in for ObjectSpace JGL's Pair, which Maven Central does not serve: two objects held
 * together, with only the members this library calls.
 */
public class Pair
{
  public Object first;
  public Object second;

  /**
   * Construct a pair of the two given objects.
   */
  public Pair(Object first, Object second)
  {
    this.first = first;
    this.second = second;
  }
}
