package app.text;

/**
 * Decimal number parsing that yields null instead of throwing.
 */
abstract class StringsNumbers extends StringsCase {

  /**
   * @return the decimal value of the string, or null when it is not a valid int
   */
  public static Integer toIntOrNull(final String str) {
    try {
      return Integer.valueOf(str, 10);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * @return the decimal value of the string, or null when it is not a valid long
   */
  public static Long toLongOrNull(final String str) {
    try {
      return Long.valueOf(str, 10);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
