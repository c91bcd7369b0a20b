package app.text;

abstract class CharsKt extends RadixDigits {

  /**
   * Returns the value of a decimal digit char, throwing if the char is not a decimal digit.
   */
  public static int decimalDigitValue(final char digit) {
    // The search position in the radix-10 table is returned as the digit value; a negative result
    // means no match.
    final int index = RadixDigits.binarySearch(digit, 10);
    if (index < 0) {
      throw new IllegalArgumentException("Char " + digit + " is not a decimal digit");
    }
    return index;
  }

  /**
   * Compares two chars, optionally ignoring their case.
   */
  public static final boolean charsEqual(final char ch, final char other, final boolean ignoreCase) {
    if (ch == other) {
      return true;
    }
    if (!ignoreCase) {
      return false;
    }
    // Both chars are uppercased first, then lowercased, since some case pairs only agree after
    // both conversions.
    final char upperCh = Character.toUpperCase(ch);
    final char upperOther = Character.toUpperCase(other);
    return upperCh == upperOther
        || Character.toLowerCase(upperCh) == Character.toLowerCase(upperOther);
  }

}
