/*
 * Integer base-2 logarithms of floats, rounded up or down, plus int clamping.
 */
package moe.telnefen.bulumanga.util;

public class MathUtils {

    /**
     * Smallest i with 2^i >= value, capped at 31: 5 gives 3, 8 gives 3, and any value of 1 or less
     * gives 0.
     */
    public static int ceilLog2(float value) {
        int i = 0;

        while (i < 31 && (1 << i) < value) {
            ++i;
        }

        return i;
    }

    public static int clamp(int x, int min, int max) {
        return x > max ? max : (x < min ? min : x);
    }

    /**
     * Largest i with 2^i <= value: 5 gives 2, 8 gives 3, and values below 1 give -1; the result
     * never exceeds 30.
     */
    public static int floorLog2(float value) {
        int i = 0;

        while (i < 31 && (1 << i) <= value) {
            ++i;
        }

        return i - 1;
    }

}
