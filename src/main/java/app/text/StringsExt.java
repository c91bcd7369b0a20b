package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Search, split, pad, trim and replace-around-delimiter helpers. The forms with a trailing int and
 * Object take the default-argument mask (a set bit means "use the default") and an unused marker.
 */
abstract class StringsExt extends StringsCore {

  /** Replaces what follows the first delimiter; the string is returned as is without one. */
  public static String replaceAfter(final String str, final String delimiter, final String replacement, final int offset, final Object propertyName) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, index + delimiter.length(), str.length(), replacement);
  }

  public static String replaceAfterChar(final String str, final char delimiter, final String replacement, final int offset, final Object propertyName) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, index + 1, str.length(), replacement);
  }

  /** Replaces what precedes the first delimiter; the string is returned as is without one. */
  public static String replaceBeforeChar(final String str, final char delimiter, final String replacement, final int offset, final Object delimiter2) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, 0, index, replacement);
  }

  public static boolean contains(final CharSequence str, final CharSequence other, final boolean ignoreCase) {
    if (other instanceof String) {
      return indexOfString(str, (String) other, 0, ignoreCase, 0, null) >= 0;
    }
    return indexOfRange(str, other, 0, str.length(), ignoreCase) >= 0;
  }

  public static String replaceBefore(final String str, final String delimiter, final String replacement, final int offset, final Object delimiter2) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : replaceRange(str, 0, index, replacement);
  }

  public static boolean containsChar(final CharSequence $this$contains, final char nextDelimiter, final boolean ignoreCase, final int startIndex, final Object delimiters) {
    return indexOfChar($this$contains, nextDelimiter, 0, (startIndex & 2) == 0 && ignoreCase, 0, null) >= 0;
  }

  /** Removes leading and trailing whitespace. */
  public static CharSequence trim(final CharSequence offset) {
    int start = 0;
    int end = offset.length() - 1;
    boolean startFound = false;
    while (start <= end) {
      final int index = !startFound ? start : end;
      final boolean match = isWhitespaceChar(offset.charAt(index));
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
    return offset.subSequence(start, end + 1);
  }

  public static boolean containsDefaults(final CharSequence str, final CharSequence other, final boolean ignoreCase, final int missingFields, final Object delimiters) {
    return contains(str, other, (missingFields & 2) == 0 && ignoreCase);
  }

  /**
   * Index of the char at or after offset (default 0), or -1.
   */
  public static int indexOfChar(final CharSequence str, final char nextPropertyName, final int offset, final boolean ignoreCase, final int nextDelimiter, final Object delimiters) {
    final int start = Math.max((nextDelimiter & 2) != 0 ? 0 : offset, 0);
    final boolean ignore = (nextDelimiter & 4) == 0 && ignoreCase;
    if (!ignore && str instanceof String) {
      return ((String) str).indexOf(nextPropertyName, start);
    }
    for (int i = start; i < str.length(); i++) {
      if (ignore ? equalsIgnoreCase(str.charAt(i), nextPropertyName) : str.charAt(i) == nextPropertyName) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Index of other at or after startIndex (default 0), or -1.
   */
  public static int indexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    final int start = (nextPropertyName & 2) != 0 ? 0 : startIndex;
    final boolean ignore = (nextPropertyName & 4) == 0 && ignoreCase;
    if (!ignore && str instanceof String) {
      return ((String) str).indexOf(other, start);
    }
    return indexOfRange(str, other, start, str.length(), ignore);
  }

  /**
   * Index of the last occurrence of the char at or before offset (default: the last index), or -1.
   */
  public static int lastIndexOfChar(final CharSequence str, final char nextPropertyName, final int offset, final boolean ignoreCase, final int nextDelimiter, final Object delimiters) {
    final int start = Math.min((nextDelimiter & 2) != 0 ? str.length() - 1 : offset, str.length() - 1);
    final boolean ignore = (nextDelimiter & 4) == 0 && ignoreCase;
    if (!ignore && str instanceof String) {
      return ((String) str).lastIndexOf(nextPropertyName, start);
    }
    for (int i = start; i >= 0; i--) {
      if (ignore ? equalsIgnoreCase(str.charAt(i), nextPropertyName) : str.charAt(i) == nextPropertyName) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Index of the last occurrence of other at or before startIndex (default: the last index), or -1.
   */
  public static int lastIndexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int nextDelimiter, final Object previous) {
    final int start = (nextDelimiter & 2) != 0 ? str.length() - 1 : startIndex;
    final boolean ignore = (nextDelimiter & 4) == 0 && ignoreCase;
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
   * Pads the start with nextPropertyName (default ' ') up to length.
   */
  public static String padStart(final String $this$padStart, final int length, final char nextPropertyName, final int offset, final Object key) {
    final char padChar = (offset & 2) != 0 ? ' ' : nextPropertyName;
    if (length < 0) {
      throw new IllegalArgumentException("Desired length " + length + " is less than zero.");
    }
    if (length <= $this$padStart.length()) {
      return $this$padStart;
    }
    final StringBuilder sb = new StringBuilder(length);
    for (int i = $this$padStart.length(); i < length; i++) {
      sb.append(padChar);
    }
    return sb.append($this$padStart).toString();
  }

  public static String removeSuffix(final String str, final CharSequence suffix) {
    return str.endsWith(suffix.toString()) ? str.substring(0, str.length() - suffix.length()) : str;
  }

  public static String removePrefix(final String str, final CharSequence suffix) {
    return str.startsWith(suffix.toString()) ? str.substring(suffix.length()) : str;
  }

  /**
   * Splits around any of the delimiter chars. nextDelimiter is the limit (0 = no limit) and limit
   * the default-argument mask.
   */
  public static List splitByChars(final CharSequence $this$splitToSequence, final char[] delimiters, final boolean ignoreCase, final int nextDelimiter, final int limit, final Object offset) {
    final boolean ignore = (limit & 2) == 0 && ignoreCase;
    final int max = (limit & 4) != 0 ? 0 : nextDelimiter;
    checkLimit(max);
    final List<String> result = new ArrayList<>();
    int current = 0;
    for (int i = 0; i < $this$splitToSequence.length(); i++) {
      if (max > 0 && result.size() == max - 1) {
        break;
      }
      final char c = $this$splitToSequence.charAt(i);
      for (char d : delimiters) {
        if (ignore ? equalsIgnoreCase(c, d) : c == d) {
          result.add($this$splitToSequence.subSequence(current, i).toString());
          current = i + 1;
          break;
        }
      }
    }
    result.add($this$splitToSequence.subSequence(current, $this$splitToSequence.length()).toString());
    return result;
  }

  /**
   * Splits around any of the delimiter strings (the first matching one at each position wins).
   * nextDelimiter is the limit (0 = no limit) and limit the default-argument mask.
   */
  public static List splitByStrings(final CharSequence $this$splitToSequence, final String[] delimiters, final boolean ignoreCase, final int nextDelimiter, final int limit, final Object offset) {
    final boolean ignore = (limit & 2) == 0 && ignoreCase;
    final int max = (limit & 4) != 0 ? 0 : nextDelimiter;
    checkLimit(max);
    final List<String> result = new ArrayList<>();
    final int length = $this$splitToSequence.length();
    int current = 0;
    int i = 0;
    while (i <= length) {
      if (max > 0 && result.size() == max - 1) {
        break;
      }
      String found = null;
      for (String d : delimiters) {
        if (regionMatchesAt(d, 0, $this$splitToSequence, i, d.length(), ignore)) {
          found = d;
          break;
        }
      }
      if (found == null) {
        i++;
        continue;
      }
      result.add($this$splitToSequence.subSequence(current, i).toString());
      current = i + found.length();
      i = current + (found.length() == 0 ? 1 : 0);
    }
    result.add($this$splitToSequence.subSequence(Math.min(current, length), length).toString());
    return result;
  }

  /** Replaces what follows the last delimiter; the string is returned as is without one. */
  public static String replaceAfterLastChar(final String str, final char delimiter, final String replacement, final int offset, final Object propertyName) {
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
