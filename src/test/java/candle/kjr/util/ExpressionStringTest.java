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
    assertEquals(5, e.length());
    assertEquals("a + b", e.toString());
    assertTrue(e.equals(e));
    assertTrue(e.equals("a + b"));
    assertEquals(new ExpressionString("a + b"), e);
    assertEquals(new ExpressionString("a + b").hashCode(), e.hashCode());
    assertFalse(e.equals(new ExpressionString("a - b")));
  }
}
