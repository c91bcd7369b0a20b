package app.text;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Static string helpers that forward to the implementation classes.
 */
public abstract class StringUtils extends StringsRoot {

  /**
   * Every method here only forwards to StringsCore, StringsExt, StringsRoot, StringsCase,
   * StringsNumbers or StringsAppend, adding no checks. Null, empty and out-of-range handling is
   * whatever the target does.
   */
  public static boolean regionMatches(final String str, final String other, final int startIndex, final boolean ignoreCase) {
    return StringsCore.regionMatches(str, other, startIndex, ignoreCase);
  }

  /**
   * The trailing int and Object parameters pass through unchanged, as in the other five- and
   * six-argument forwards.
   */
  public static String replaceAfter(final String str, final String delimiter, final String replacement, final int offset, final Object propertyName) {
    return StringsExt.replaceAfter(str, delimiter, replacement, offset, propertyName);
  }

  public static boolean startsWith(final String str, final String prefix, final boolean ignoreCase) {
    return StringsCore.startsWith(str, prefix, ignoreCase);
  }

  /**
   * Takes the same leading arguments as regionMatches, plus an int and an Object that are passed
   * through as given.
   */
  public static boolean regionMatchesDefaults(final String str, final String other, final int startIndex, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return StringsCore.regionMatchesDefaults(str, other, startIndex, ignoreCase, nextPropertyName, previous);
  }

  public static String replaceAfterChar(final String str, final char delimiter, final String replacement, final int offset, final Object propertyName) {
    return StringsExt.replaceAfterChar(str, delimiter, replacement, offset, propertyName);
  }

  public static boolean endsWithDefaults(final String str, final String suffix, final boolean ignoreCase, final int nextDelimiter, final Object delimiters) {
    return StringsCore.endsWithDefaults(str, suffix, ignoreCase, nextDelimiter, delimiters);
  }

  public static String replaceBeforeChar(final String str, final char delimiter, final String replacement, final int offset, final Object delimiter2) {
    return StringsExt.replaceBeforeChar(str, delimiter, replacement, offset, delimiter2);
  }

  /**
   * Accepts any CharSequence, not just String, for both arguments.
   */
  public static boolean contains(final CharSequence str, final CharSequence other, final boolean ignoreCase) {
    return StringsExt.contains(str, other, ignoreCase);
  }

  public static String replaceBefore(final String str, final String delimiter, final String replacement, final int offset, final Object delimiter2) {
    return StringsExt.replaceBefore(str, delimiter, replacement, offset, delimiter2);
  }

  public static boolean containsChar(final CharSequence $this$contains, final char nextDelimiter, final boolean ignoreCase, final int startIndex, final Object delimiters) {
    return StringsExt.containsChar($this$contains, nextDelimiter, ignoreCase, startIndex, delimiters);
  }

  /**
   * The parameter named offset is the sequence to trim.
   */
  public static CharSequence trim(final CharSequence offset) {
    return StringsExt.trim(offset);
  }

  public static boolean containsDefaults(final CharSequence str, final CharSequence other, final boolean ignoreCase, final int missingFields, final Object delimiters) {
    return StringsExt.containsDefaults(str, other, ignoreCase, missingFields, delimiters);
  }

  /**
   * Forwards to StringsRoot, not StringsExt, like drop below.
   */
  public static char singleChar(final CharSequence $this$single) {
    return StringsRoot.singleChar($this$single);
  }

  public static String drop(final String delimiter, final int nextPropertyName) {
    return StringsRoot.drop(delimiter, nextPropertyName);
  }

  public static int indexOfChar(final CharSequence str, final char nextPropertyName, final int offset, final boolean ignoreCase, final int nextDelimiter, final Object delimiters) {
    return StringsExt.indexOfChar(str, nextPropertyName, offset, ignoreCase, nextDelimiter, delimiters);
  }

  public static int indexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return StringsExt.indexOfString(str, other, startIndex, ignoreCase, nextPropertyName, previous);
  }

  public static int lastIndexOfChar(final CharSequence str, final char nextPropertyName, final int offset, final boolean ignoreCase, final int nextDelimiter, final Object delimiters) {
    return StringsExt.lastIndexOfChar(str, nextPropertyName, offset, ignoreCase, nextDelimiter, delimiters);
  }

  public static int lastIndexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int nextDelimiter, final Object previous) {
    return StringsExt.lastIndexOfString(str, other, startIndex, ignoreCase, nextDelimiter, previous);
  }

  /**
   * Declares IOException because appending to an arbitrary Appendable can throw it.
   */
  public static void appendElement(final Appendable $this$appendElement, final Object element, final Function1 transform) throws IOException {
    StringsAppend.appendElement($this$appendElement, element, transform);
  }

  public static String padStart(final String $this$padStart, final int length, final char nextPropertyName, final int offset, final Object key) {
    return StringsExt.padStart($this$padStart, length, nextPropertyName, offset, key);
  }

  public static String trimIndent(final String str) {
    return StringsCase.trimIndent(str);
  }

  public static String substringAfter(final String str, final String delimiter, final int nextPropertyName, final Object key) {
    return StringsCase.substringAfter(str, delimiter, nextPropertyName, key);
  }

  /**
   * Returns a boxed Integer, so callers must handle a null result before unboxing.
   */
  public static Integer toIntOrNull(final String $this$toIntOrNull) {
    return StringsNumbers.toIntOrNull($this$toIntOrNull);
  }

  /**
   * Returns a boxed Long under the same null rule as toIntOrNull.
   */
  public static Long toLongOrNull(final String $this$toLongOrNull) {
    return StringsNumbers.toLongOrNull($this$toLongOrNull);
  }

  public static String removeSuffix(final String str, final CharSequence suffix) {
    return StringsExt.removeSuffix(str, suffix);
  }

  /**
   * The parameter named suffix is the prefix to remove.
   */
  public static String removePrefix(final String str, final CharSequence suffix) {
    return StringsExt.removePrefix(str, suffix);
  }

  public static String charsToString(final char[] chars) {
    return StringsCore.charsToString(chars);
  }

  public static String charsToStringRange(final char[] chars, final int offset, final int nextPropertyName) {
    return StringsCore.charsToStringRange(chars, offset, nextPropertyName);
  }

  public static String bytesToString(final byte[] bytes) {
    return StringsCore.bytesToString(bytes);
  }

  public static boolean containsString(final String str, final String other, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return StringsCore.containsString(str, other, ignoreCase, nextPropertyName, previous);
  }

  /**
   * Returns a raw List; element types are not checked here.
   */
  public static List splitByChars(final CharSequence $this$splitToSequence, final char[] delimiters, final boolean ignoreCase, final int nextDelimiter, final int limit, final Object offset) {
    return StringsExt.splitByChars($this$splitToSequence, delimiters, ignoreCase, nextDelimiter, limit, offset);
  }

  public static boolean endsWith(final String str, final String suffix, final boolean ignoreCase) {
    return StringsCore.endsWith(str, suffix, ignoreCase);
  }

  /**
   * Takes String delimiters, unlike splitByChars; the other arguments pass through unchanged.
   */
  public static List splitByStrings(final CharSequence $this$splitToSequence, final String[] delimiters, final boolean ignoreCase, final int nextDelimiter, final int limit, final Object offset) {
    return StringsExt.splitByStrings($this$splitToSequence, delimiters, ignoreCase, nextDelimiter, limit, offset);
  }

  public static boolean startsWithDefaults(final String str, final String prefix, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return StringsCore.startsWithDefaults(str, prefix, ignoreCase, nextPropertyName, previous);
  }

  public static boolean isBlank(final CharSequence $this$isNullOrBlank) {
    return StringsCore.isBlank($this$isNullOrBlank);
  }

  /**
   * The parameter named offset is the source sequence, and nextPropertyName is the count passed
   * on.
   */
  public static String take(final CharSequence offset, final int nextPropertyName) {
    return StringsCore.take(offset, nextPropertyName);
  }

  public static String replaceChar(final String $this$replace, final char oldChar, final char newChar, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return StringsCore.replaceChar($this$replace, oldChar, newChar, ignoreCase, nextPropertyName, previous);
  }

  public static String replaceString(final String $this$replace, final String oldValue, final String newValue, final boolean ignoreCase, final int nextPropertyName, final Object previous) {
    return StringsCore.replaceString($this$replace, oldValue, newValue, ignoreCase, nextPropertyName, previous);
  }

  public static String replaceAfterLastChar(final String str, final char delimiter, final String replacement, final int offset, final Object propertyName) {
    return StringsExt.replaceAfterLastChar(str, delimiter, replacement, offset, propertyName);
  }

}
