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

  public static boolean regionMatchesDefaults(final String str, final String other, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    return regionMatches(str, other, startIndex, (mask & 4) == 0 && ignoreCase);
  }

  public static boolean endsWithDefaults(final String str, final String suffix, final boolean ignoreCase, final int mask, final Object marker) {
    return endsWith(str, suffix, (mask & 2) == 0 && ignoreCase);
  }

  public static String charsToString(final char[] chars) {
    return new String(chars);
  }

  /**
   * @param offset index of the first char
   * @param length number of chars
   */
  public static String charsToStringRange(final char[] chars, final int offset, final int length) {
    return new String(chars, offset, length);
  }

  /** Decodes the bytes as UTF-8. */
  public static String bytesToString(final byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public static boolean containsString(final String str, final String other, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsExt.contains(str, other, (mask & 2) == 0 && ignoreCase);
  }

  public static boolean endsWith(final String str, final String suffix, final boolean ignoreCase) {
    if (!ignoreCase) {
      return str.endsWith(suffix);
    }
    return str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
  }

  public static boolean startsWithDefaults(final String str, final String prefix, final boolean ignoreCase, final int mask, final Object marker) {
    return startsWith(str, prefix, (mask & 2) == 0 && ignoreCase);
  }

  /** True for null, empty or whitespace-only text. */
  public static boolean isBlank(final CharSequence str) {
    if (str == null) {
      return true;
    }
    for (int i = 0; i < str.length(); i++) {
      if (!isWhitespaceChar(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * The first count chars of str (all of it when shorter).
   */
  public static String take(final CharSequence str, final int count) {
    if (count < 0) {
      throw new IllegalArgumentException("Requested character count " + count + " is less than zero.");
    }
    return str.subSequence(0, Math.min(count, str.length())).toString();
  }

  public static String replaceChar(final String str, final char oldChar, final char newChar, final boolean ignoreCase, final int mask, final Object marker) {
    final boolean ignore = (mask & 4) == 0 && ignoreCase;
    if (!ignore) {
      return str.replace(oldChar, newChar);
    }
    final StringBuilder sb = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
      final char c = str.charAt(i);
      sb.append(equalsIgnoreCase(c, oldChar) ? newChar : c);
    }
    return sb.toString();
  }

  public static String replaceString(final String str, final String oldValue, final String newValue, final boolean ignoreCase, final int mask, final Object marker) {
    final boolean ignore = (mask & 4) == 0 && ignoreCase;
    int occurrence = StringsExt.indexOfString(str, oldValue, 0, ignore, 0, null);
    if (occurrence < 0) {
      return str;
    }
    final int oldLength = oldValue.length();
    final int step = Math.max(oldLength, 1);
    final StringBuilder sb = new StringBuilder(str.length() - oldLength + newValue.length());
    int i = 0;
    do {
      sb.append(str, i, occurrence).append(newValue);
      i = occurrence + oldLength;
      if (occurrence >= str.length()) {
        break;
      }
      occurrence = StringsExt.indexOfString(str, oldValue, occurrence + step, ignore, 0, null);
    } while (occurrence > 0);
    sb.append(str, i, str.length());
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
