package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Indentation and substring helpers.
 */
abstract class StringsCase extends StringsAppend {

  /**
   * Removes the indent common to all non-blank lines; a blank first or last line is dropped, and
   * other blank lines become empty.
   */
  public static String trimIndent(final String str) {
    final String[] split = str.split("\r\n|\n|\r", -1);
    final List<String> lines = new ArrayList<>();
    for (String line : split) {
      lines.add(line);
    }
    int minIndent = Integer.MAX_VALUE;
    for (String line : lines) {
      if (isBlankLine(line)) {
        continue;
      }
      int indent = 0;
      while (indent < line.length() && isWhitespaceChar(line.charAt(indent))) {
        indent++;
      }
      minIndent = Math.min(minIndent, indent);
    }
    if (minIndent == Integer.MAX_VALUE) {
      minIndent = 0;
    }
    final StringBuilder result = new StringBuilder(str.length());
    final int last = lines.size() - 1;
    boolean first = true;
    for (int i = 0; i <= last; i++) {
      final String line = lines.get(i);
      if ((i == 0 || i == last) && isBlankLine(line)) {
        continue;
      }
      if (!first) {
        result.append('\n');
      }
      first = false;
      result.append(isBlankLine(line) ? "" : line.substring(Math.min(minIndent, line.length())));
    }
    return result.toString();
  }

  /**
   * Returns the part after the first occurrence of the delimiter, or the whole string when the
   * delimiter is not found. The int and Object arguments are the unused default-argument mask and
   * marker.
   */
  public static String substringAfter(final String str, final String delimiter, final int mask, final Object marker) {
    final int index = str.indexOf(delimiter);
    return index == -1 ? str : str.substring(index + delimiter.length());
  }

  private static boolean isBlankLine(final String line) {
    for (int i = 0; i < line.length(); i++) {
      if (!isWhitespaceChar(line.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
