/*
 * Checks that InstanceCreator picks a constructor whose parameter types can take the given text
 * arguments, converts the texts, and builds the object. It also checks the no-argument form by
 * name or by class. A second test checks that an unknown class and any argument list that fits no
 * constructor both end in B5mException.
 */
package com.lormero.dbutil.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lormero.dbutil.B5mException;

import org.junit.Test;

public class InstanceCreatorTest {

  /**
   * Three constructors with different parameter types, so each call has only one that can fit.
   */
  public static class Point {
    final String label;
    final int x;
    final Double y;

    public Point() {
      this("origin", 0, 0.0);
    }

    public Point(String label, int x, Double y) {
      this.label = label;
      this.x = x;
      this.y = y;
    }

    public Point(boolean flag, long x, char c) {
      this("flag" + flag + c, (int) x, null);
    }
  }

  @Test
  public void textArgumentsAreConvertedForAFittingConstructor() throws Exception {
    // "3" can be an int and "2.5" a Double only for the (String, int, Double) constructor.
    Point p = InstanceCreator.createInstance(Point.class.getName(), new String[] { "a", "3", "2.5" });
    assertEquals("a", p.label);
    assertEquals(3, p.x);
    assertEquals(Double.valueOf(2.5), p.y);
    // "z" cannot be a Double, so only the (boolean, long, char) constructor fits, and "TRUE" is
    // accepted as a boolean in any case.
    Point q = InstanceCreator.createInstance(Point.class.getName(), new String[] { "TRUE", "7", "z" });
    assertEquals("flagtruez", q.label);
    assertEquals(7, q.x);
    Point o = InstanceCreator.createInstance(Point.class.getName());
    assertEquals("origin", o.label);
    assertEquals("origin", InstanceCreator.createInstance(Point.class).label);
  }

  @Test
  public void classOrArgumentsThatDoNotFitGiveB5mException() {
    // Cases: an unknown class, "x" as a number, "maybe" as a boolean, a single argument with no
    // one-argument constructor, and a null argument.
    String[][] calls = { { "no.such.Type" }, { Point.class.getName(), "a", "x", "2" },
        { Point.class.getName(), "maybe", "7", "z" }, { Point.class.getName(), "a" },
        { Point.class.getName(), "a", null, "2" } };
    for (String[] call : calls) {
      String[] args = new String[call.length - 1];
      System.arraycopy(call, 1, args, 0, args.length);
      try {
        InstanceCreator.createInstance(call[0], args);
        fail(call[0] + " " + ArrayExt.arrays2String(args));
      } catch (B5mException expected) {
      }
    }
    try {
      InstanceCreator.createInstance("no.such.Type");
      fail();
    } catch (B5mException expected) {
    }
  }
}
