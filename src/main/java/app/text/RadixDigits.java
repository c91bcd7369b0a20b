package app.text;

import java.util.Arrays;

/**
 * Base of the char helper chain: the sorted table of digit chars and lookups into it.
 */
abstract class RadixDigits {

  /**
   * Digit chars in ascending order; the first {@code radix} of them are the digits of a radix.
   */
  private static final char[] DIGITS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();

  /**
   * Position of the char among the digits of the given radix (which is also its value), or a
   * negative number when the char is not one of them.
   */
  static int binarySearch(final char digit, final int radix) {
    return Arrays.binarySearch(DIGITS, 0, radix, digit);
  }

  /**
   * The digit char at the given position of the table, as an int.
   */
  static int intDigit(final int index) {
    return DIGITS[index];
  }

}
