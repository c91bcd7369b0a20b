package app.text;

/**
 * Top of the string helper chain: single-char and drop helpers.
 */
abstract class StringsRoot extends StringsLevel4 {

  /**
   * The only char of the sequence; throws when it is empty or longer than one char.
   */
  public static char singleChar(final CharSequence $this$single) {
    switch ($this$single.length()) {
      case 0:
        throw new java.util.NoSuchElementException("Char sequence is empty.");
      case 1:
        return $this$single.charAt(0);
      default:
        throw new IllegalArgumentException("Char sequence has more than one element.");
    }
  }

  /**
   * The string without its first nextPropertyName chars (empty when shorter).
   */
  public static String drop(final String delimiter, final int nextPropertyName) {
    if (nextPropertyName < 0) {
      throw new IllegalArgumentException("Requested character count " + nextPropertyName + " is less than zero.");
    }
    return delimiter.substring(Math.min(nextPropertyName, delimiter.length()));
  }
}
