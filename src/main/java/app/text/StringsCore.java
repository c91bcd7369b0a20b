package app.text;

import java.nio.charset.StandardCharsets;

/**
 * Prefix, suffix, replace and conversion helpers. The *Defaults forms take the default-argument
 * mask (a set bit means "use the default", which for ignoreCase is false) and an unused marker.
 */
abstract class StringsCore extends StringsNumbers {

  /**
   * Whether other occurs in str starting at startIndex.
   */
  public static boolean regionMatches(final String str, final String other, final int startIndex, final boolean ignoreCase) {
    if (!ignoreCase) {
      return str.startsWith(other, startIndex);
    }
    return str.regionMatches(true, startIndex, other, 0, other.length());
  }

  public static boolean startsWith(final String str, final String prefix, final boolean ignoreCase) {
    if (!ignoreCase) {
      return str.startsWith(prefix);
    }
    return str.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static boolean regionMatchesDefaults(final String str, final String other, final int startIndex, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return regionMatches(str, other, startIndex, (nextPropertyName & 4) == 0 && ignoreCase);
  }

  public static boolean endsWithDefaults(final String str, final String suffix, final boolean ignoreCase, final int nextDelimiter, final Object delimiters) {
    return endsWith(str, suffix, (nextDelimiter & 2) == 0 && ignoreCase);
  }

  public static String charsToString(final char[] chars) {
    return new String(chars);
  }

  /**
   * @param offset index of the first char
   * @param nextPropertyName number of chars
   */
  public static String charsToStringRange(final char[] chars, final int offset, final int nextPropertyName) {
    return new String(chars, offset, nextPropertyName);
  }

  /** Decodes the bytes as UTF-8. */
  public static String bytesToString(final byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public static boolean containsString(final String str, final String other, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return StringsExt.contains(str, other, (nextPropertyName & 2) == 0 && ignoreCase);
  }

  public static boolean endsWith(final String str, final String suffix, final boolean ignoreCase) {
    if (!ignoreCase) {
      return str.endsWith(suffix);
    }
    return str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
  }

  public static boolean startsWithDefaults(final String str, final String prefix, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return startsWith(str, prefix, (nextPropertyName & 2) == 0 && ignoreCase);
  }

  /** True for null, empty or whitespace-only text. */
  public static boolean isBlank(final CharSequence $this$isNullOrBlank) {
    if ($this$isNullOrBlank == null) {
      return true;
    }
    for (int i = 0; i < $this$isNullOrBlank.length(); i++) {
      if (!isWhitespaceChar($this$isNullOrBlank.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * The first nextPropertyName chars of offset (all of it when shorter).
   */
  public static String take(final CharSequence offset, final int nextPropertyName) {
    if (nextPropertyName < 0) {
      throw new IllegalArgumentException("Requested character count " + nextPropertyName + " is less than zero.");
    }
    return offset.subSequence(0, Math.min(nextPropertyName, offset.length())).toString();
  }

  public static String replaceChar(final String $this$replace, final char oldChar, final char newChar, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    final boolean ignore = (nextPropertyName & 4) == 0 && ignoreCase;
    if (!ignore) {
      return $this$replace.replace(oldChar, newChar);
    }
    final StringBuilder sb = new StringBuilder($this$replace.length());
    for (int i = 0; i < $this$replace.length(); i++) {
      final char c = $this$replace.charAt(i);
      sb.append(equalsIgnoreCase(c, oldChar) ? newChar : c);
    }
    return sb.toString();
  }

  public static String replaceString(final String $this$replace, final String oldValue, final String newValue, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    final boolean ignore = (nextPropertyName & 4) == 0 && ignoreCase;
    int occurrence = StringsExt.indexOfString($this$replace, oldValue, 0, ignore, 0, null);
    if (occurrence < 0) {
      return $this$replace;
    }
    final int oldLength = oldValue.length();
    final int step = Math.max(oldLength, 1);
    final StringBuilder sb = new StringBuilder($this$replace.length() - oldLength + newValue.length());
    int i = 0;
    do {
      sb.append($this$replace, i, occurrence).append(newValue);
      i = occurrence + oldLength;
      if (occurrence >= $this$replace.length()) {
        break;
      }
      occurrence = StringsExt.indexOfString($this$replace, oldValue, occurrence + step, ignore, 0, null);
    } while (occurrence > 0);
    sb.append($this$replace, i, $this$replace.length());
    return sb.toString();
  }

  static boolean equalsIgnoreCase(final char a, final char b) {
    if (a == b) {
      return true;
    }
    final char upperA = Character.toUpperCase(a);
    final char upperB = Character.toUpperCase(b);
    return upperA == upperB || Character.toLowerCase(upperA) == Character.toLowerCase(upperB);
  }
}
