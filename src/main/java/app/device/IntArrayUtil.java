/*
 * Static helpers over the array {1, 2, 3}: turning a 1-based value into an index, and copying a
 * prefix.
 */
package app.device;

public abstract class IntArrayUtil {
    public static final int[] sequence = {1, 2, 3};

    public static int toIndex(int value) {
        // throw null raises NullPointerException for 0. For example, 3 gives 2.
        if (value == 0) throw null;
        return value - 1;
    }

    public static int[] copyFirst(int count) {
        int[] result = new int[count];
        System.arraycopy(sequence, 0, result, 0, count);
        return result;
    }
}
