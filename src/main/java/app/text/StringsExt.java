package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Search, split, pad, trim and replace-around-delimiter helpers. The forms with a trailing int and
 * Object take the default-argument mask (a set bit means "use the default") and an unused marker.
 */
abstract class StringsExt extends StringsCore {

  /** Replaces what follows the first delimiter; the string is returned as is without one. */
  public static String replaceAfter(final String str, final String delimiter, final String replacement, final int mask, final Object marker) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, index + delimiter.length(), str.length(), replacement);
  }

  public static String replaceAfterChar(final String str, final char delimiter, final String replacement, final int mask, final Object marker) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, index + 1, str.length(), replacement);
  }

  /** Replaces what precedes the first delimiter; the string is returned as is without one. */
  public static String replaceBeforeChar(final String str, final char delimiter, final String replacement, final int mask, final Object marker) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, 0, index, replacement);
  }

  public static boolean contains(final CharSequence str, final CharSequence other, final boolean ignoreCase) {
    if (other instanceof String) {
      return indexOfString(str, (String) other, 0, ignoreCase, 0, null) >= 0;
    }
    return indexOfRange(str, other, 0, str.length(), ignoreCase) >= 0;
  }

  public static String replaceBefore(final String str, final String delimiter, final String replacement, final int mask, final Object marker) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, 0, index, replacement);
  }

  public static boolean containsChar(final CharSequence str, final char ch, final boolean ignoreCase, final int mask, final Object marker) {
    return indexOfChar(str, ch, 0, (mask & 2) == 0 && ignoreCase, 0, null) >= 0;
  }

  /** Removes leading and trailing whitespace. */
  public static CharSequence trim(final CharSequence str) {
    int start = 0;
    int end = str.length() - 1;
    boolean startFound = false;
    while (start <= end) {
      final int index = !startFound ? start : end;
      final boolean match = isWhitespaceChar(str.charAt(index));
      if (!startFound) {
        if (!match) {
          startFound = true;
        } else {
          start++;
        }
      } else {
        if (!match) {
          break;
        } else {
          end--;
        }
      }
    }
    return str.subSequence(start, end + 1);
  }

  public static boolean containsDefaults(final CharSequence str, final CharSequence other, final boolean ignoreCase, final int mask, final Object marker) {
    return contains(str, other, (mask & 2) == 0 && ignoreCase);
  }

  /**
   * Index of the char at or after startIndex (default 0), or -1.
   */
  public static int indexOfChar(final CharSequence str, final char ch, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    final int start = Math.max((mask & 2) != 0 ? 0 : startIndex, 0);
    final boolean ignore = (mask & 4) == 0 && ignoreCase;
    if (!ignore && str instanceof String) {
      return ((String) str).indexOf(ch, start);
    }
    for (int i = start; i < str.length(); i++) {
      if (ignore ? equalsIgnoreCase(str.charAt(i), ch) : str.charAt(i) == ch) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Index of other at or after startIndex (default 0), or -1.
   */
  public static int indexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    final int start = (mask & 2) != 0 ? 0 : startIndex;
    final boolean ignore = (mask & 4) == 0 && ignoreCase;
    if (!ignore && str instanceof String) {
      return ((String) str).indexOf(other, start);
    }
    return indexOfRange(str, other, start, str.length(), ignore);
  }

  /**
   * Index of the last occurrence of the char at or before startIndex (default: the last index), or -1.
   */
  public static int lastIndexOfChar(final CharSequence str, final char ch, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    final int start = Math.min((mask & 2) != 0 ? str.length() - 1 : startIndex, str.length() - 1);
    final boolean ignore = (mask & 4) == 0 && ignoreCase;
    if (!ignore && str instanceof String) {
      return ((String) str).lastIndexOf(ch, start);
    }
    for (int i = start; i >= 0; i--) {
      if (ignore ? equalsIgnoreCase(str.charAt(i), ch) : str.charAt(i) == ch) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Index of the last occurrence of other at or before startIndex (default: the last index), or -1.
   */
  public static int lastIndexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    final int start = (mask & 2) != 0 ? str.length() - 1 : startIndex;
    final boolean ignore = (mask & 4) == 0 && ignoreCase;
    if (!ignore && str instanceof String) {
      return ((String) str).lastIndexOf(other, start);
    }
    for (int i = Math.min(start, str.length() - other.length()); i >= 0; i--) {
      if (regionMatchesAt(other, 0, str, i, other.length(), ignore)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Pads the start with ch (default ' ') up to length.
   */
  public static String padStart(final String str, final int length, final char ch, final int mask, final Object marker) {
    final char padChar = (mask & 2) != 0 ? ' ' : ch;
    if (length < 0) {
      throw new IllegalArgumentException("Desired length " + length + " is less than zero.");
    }
    if (length <= str.length()) {
      return str;
    }
    final StringBuilder sb = new StringBuilder(length);
    for (int i = str.length(); i < length; i++) {
      sb.append(padChar);
    }
    return sb.append(str).toString();
  }

  public static String removeSuffix(final String str, final CharSequence suffix) {
    return str.endsWith(suffix.toString()) ? str.substring(0, str.length() - suffix.length()) : str;
  }

  public static String removePrefix(final String str, final CharSequence prefix) {
    return str.startsWith(prefix.toString()) ? str.substring(prefix.length()) : str;
  }

  /**
   * Splits around any of the delimiter chars. A limit of 0 means no limit, and mask is the
   * default-argument mask.
   */
  public static List splitByChars(final CharSequence str, final char[] delimiters, final boolean ignoreCase, final int limit, final int mask, final Object marker) {
    final boolean ignore = (mask & 2) == 0 && ignoreCase;
    final int max = (mask & 4) != 0 ? 0 : limit;
    checkLimit(max);
    final List<String> result = new ArrayList<>();
    int current = 0;
    for (int i = 0; i < str.length(); i++) {
      if (max > 0 && result.size() == max - 1) {
        break;
      }
      final char c = str.charAt(i);
      for (char d : delimiters) {
        if (ignore ? equalsIgnoreCase(c, d) : c == d) {
          result.add(str.subSequence(current, i).toString());
          current = i + 1;
          break;
        }
      }
    }
    result.add(str.subSequence(current, str.length()).toString());
    return result;
  }

  /**
   * Splits around any of the delimiter strings (the first matching one at each position wins).
   * A limit of 0 means no limit, and mask is the default-argument mask.
   */
  public static List splitByStrings(final CharSequence str, final String[] delimiters, final boolean ignoreCase, final int limit, final int mask, final Object marker) {
    final boolean ignore = (mask & 2) == 0 && ignoreCase;
    final int max = (mask & 4) != 0 ? 0 : limit;
    checkLimit(max);
    final List<String> result = new ArrayList<>();
    final int length = str.length();
    int current = 0;
    int i = 0;
    while (i <= length) {
      if (max > 0 && result.size() == max - 1) {
        break;
      }
      String found = null;
      for (String d : delimiters) {
        if (regionMatchesAt(d, 0, str, i, d.length(), ignore)) {
          found = d;
          break;
        }
      }
      if (found == null) {
        i++;
        continue;
      }
      result.add(str.subSequence(current, i).toString());
      current = i + found.length();
      i = current + (found.length() == 0 ? 1 : 0);
    }
    result.add(str.subSequence(Math.min(current, length), length).toString());
    return result;
  }

  /** Replaces what follows the last delimiter; the string is returned as is without one. */
  public static String replaceAfterLastChar(final String str, final char delimiter, final String replacement, final int mask, final Object marker) {
    final int index = str.lastIndexOf(delimiter);
    return index == -1 ? str : replaceRange(str, index + 1, str.length(), replacement);
  }

  private static String replaceRange(final String str, final int start, final int end, final String replacement) {
    return new StringBuilder(str.length() - (end - start) + replacement.length())
        .append(str, 0, start).append(replacement).append(str, end, str.length()).toString();
  }

  private static void checkLimit(final int limit) {
    if (limit < 0) {
      throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
    }
  }

  private static int indexOfRange(final CharSequence str, final CharSequence other, final int startIndex, final int endIndex, final boolean ignoreCase) {
    final int from = Math.max(startIndex, 0);
    final int to = Math.min(endIndex, str.length());
    for (int i = from; i <= to - other.length(); i++) {
      if (regionMatchesAt(other, 0, str, i, other.length(), ignoreCase)) {
        return i;
      }
    }
    return -1;
  }

  private static boolean regionMatchesAt(final CharSequence a, final int aOffset, final CharSequence b, final int bOffset, final int length, final boolean ignoreCase) {
    if (bOffset < 0 || aOffset < 0 || aOffset > a.length() - length || bOffset > b.length() - length) {
      return false;
    }
    for (int i = 0; i < length; i++) {
      final char x = a.charAt(aOffset + i);
      final char y = b.charAt(bOffset + i);
      if (ignoreCase ? !equalsIgnoreCase(x, y) : x != y) {
        return false;
      }
    }
    return true;
  }
}
