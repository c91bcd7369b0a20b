package app.text;

/**
 * Decimal number parsing that yields null instead of throwing.
 */
abstract class StringsNumbers extends StringsCase {

  /**
   * @return the decimal value of the string, or null when it is not a valid int
   */
  public static Integer toIntOrNull(final String $this$toIntOrNull) {
    try {
      return Integer.valueOf($this$toIntOrNull, 10);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * @return the decimal value of the string, or null when it is not a valid long
   */
  public static Long toLongOrNull(final String $this$toLongOrNull) {
    try {
      return Long.valueOf($this$toLongOrNull, 10);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
