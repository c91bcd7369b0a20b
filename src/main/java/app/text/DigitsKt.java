package app.text;

/**
 * Public entry points for the character helpers.
 */
public abstract class DigitsKt extends CharsKt {

  /**
   * Forwards unchanged; no range check is added here.
   */
  public static int intDigit(final int index) {
    return RadixDigits.intDigit(index);
  }

  /**
   * Forwards to CharsKt, which throws for non-decimal chars.
   */
  public static int decimalDigitValue(final char digit) {
    return CharsKt.decimalDigitValue(digit);
  }

}
