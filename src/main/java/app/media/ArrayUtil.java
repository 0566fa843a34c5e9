/*
 * Helpers that turn a 1-based position into a 0-based index and copy the start of a fixed
 * three-value table.
 */
package app.media;

public abstract class ArrayUtil {
  /**
   * Subtracts one, so toIndex(3) returns 2; zero throws a NullPointerException because `throw
   * null` throws one, and negative input passes through as is (-1 gives -2).
   */
  public static int toIndex(int i) {
    if (i == 0) {
      throw null;
    }
    return i - 1;
  }

  public static final int[] VALUES = {1, 2, 3};
  /**
   * A count of 0 to 3 returns that many leading values, so copyPrefix(2) gives {1, 2}; a larger
   * count makes arraycopy throw, and a negative one fails at the allocation.
   */
  public static int[] copyPrefix(int count) {
      final int[] array = new int[count];
      System.arraycopy(VALUES, 0, array, 0, count);
      return array;
  }
}
