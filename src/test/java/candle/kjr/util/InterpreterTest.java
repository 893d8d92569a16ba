/*
 * Tests calls and field reads by qualified name through Interpreter, and that each failure answers
 * null rather than throwing.
 */
package candle.kjr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class InterpreterTest
{
  @Test
  void invokesAndReadsByName()
  {
    // "java.lang.String.length" splits into class and method, called on "abc".
    assertEquals(3, Interpreter.invokeMethod("java.lang.String.length", "abc"));
    assertEquals("abcdef", Interpreter.invokeMethod("java.lang.String.concat", new Object[] { "def" }, "abc"));
    // Giving int.class as the parameter type lets the Integer 1 match charAt; without it the call
    // fails, as in the next test.
    assertEquals('b', Interpreter.invokeMethod("java.lang.String.charAt", new Object[] { 1 },
        new Class[] { int.class }, "abc"));
    assertEquals("xy", Interpreter.invokeMethod("java.lang.String", null, new Object[] { "xy" }, null));
    assertEquals(Integer.MAX_VALUE, Interpreter.getValue("java.lang.Integer.MAX_VALUE", null));
    // Class and field can be named apart; the target is null for static fields.
    assertEquals(Locale.FRENCH, Interpreter.getValue("java.util.Locale", "FRENCH", null));
  }

  @Test
  void failuresGiveNull()
  {
    // An Integer argument does not match the int parameter of charAt.
    assertNull(Interpreter.invokeMethod("java.lang.String.charAt", new Object[] { 1 }, "abc"));
    assertNull(Interpreter.invokeMethod("java.lang.String.noSuchMethod", "abc"));
    assertNull(Interpreter.getValue("java.lang.Integer.NO_SUCH_FIELD", null));
    // A name with no dot can't be split into class and member.
    assertNull(Interpreter.splitQualifiedName("unqualified"));
  }
}
