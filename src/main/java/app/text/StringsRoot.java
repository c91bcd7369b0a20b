package app.text;

/**
 * Top of the string helper chain: single-char and drop helpers.
 */
abstract class StringsRoot extends StringsLevel4 {

  /**
   * The only char of the sequence; throws when it is empty or longer than one char.
   */
  public static char singleChar(final CharSequence str) {
    switch (str.length()) {
      case 0:
        throw new java.util.NoSuchElementException("Char sequence is empty.");
      case 1:
        return str.charAt(0);
      default:
        throw new IllegalArgumentException("Char sequence has more than one element.");
    }
  }

  /**
   * The string without its first count chars (empty when shorter).
   */
  public static String drop(final String str, final int count) {
    if (count < 0) {
      throw new IllegalArgumentException("Requested character count " + count + " is less than zero.");
    }
    return str.substring(Math.min(count, str.length()));
  }
}
