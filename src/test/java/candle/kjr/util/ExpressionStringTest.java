/*
 * Tests that an ExpressionString equals a plain String or another ExpressionString of the same
 * text, with matching hash codes, and differs from one of other text.
 */
package candle.kjr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExpressionStringTest
{
  @Test
  void comparesByItsText()
  {
    ExpressionString e = new ExpressionString("a + b");
    assertTrue(e.equals("a + b"));
    assertEquals(new ExpressionString("a + b"), e);
    assertEquals(new ExpressionString("a + b").hashCode(), e.hashCode());
    assertFalse(e.equals(new ExpressionString("a - b")));
  }
}
