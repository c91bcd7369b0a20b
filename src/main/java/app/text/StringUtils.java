/*
 * Exposes public static string helpers, and each one makes a single call that passes its arguments
 * unchanged to a static method of StringsCore, StringsExt, StringsRoot, StringsCase,
 * StringsNumbers or StringsAppend, returning whatever that call returns. The class declares no
 * fields, so these calls need no particular order. Any exception, null result or range check comes
 * from the target method. Being abstract, the class is used only through its static members, and
 * it extends StringsRoot.
 */
package app.text;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Static string helpers that forward to the implementation classes.
 */
public abstract class StringUtils extends StringsRoot {

  /**
   * Forwards to StringsCore, which decides how startIndex is checked against the two strings.
   */
  public static boolean regionMatches(final String str, final String other, final int startIndex, final boolean ignoreCase) {
    return StringsCore.regionMatches(str, other, startIndex, ignoreCase);
  }

  /**
   * Passes mask and marker to StringsExt untouched, as every overload here that takes them does.
   */
  public static String replaceAfter(final String str, final String delimiter, final String replacement, final int mask, final Object marker) {
    return StringsExt.replaceAfter(str, delimiter, replacement, mask, marker);
  }

  /**
   * The prefix test and the ignoreCase flag go straight to StringsCore.
   */
  public static boolean startsWith(final String str, final String prefix, final boolean ignoreCase) {
    return StringsCore.startsWith(str, prefix, ignoreCase);
  }

  /**
   * Same target class as regionMatches, but this variant also carries mask and marker.
   */
  public static boolean regionMatchesDefaults(final String str, final String other, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsCore.regionMatchesDefaults(str, other, startIndex, ignoreCase, mask, marker);
  }

  /**
   * Char-delimiter counterpart of replaceAfter, and it is also served by StringsExt.
   */
  public static String replaceAfterChar(final String str, final char delimiter, final String replacement, final int mask, final Object marker) {
    return StringsExt.replaceAfterChar(str, delimiter, replacement, mask, marker);
  }

  /**
   * Suffix check with mask and marker, forwarded to StringsCore rather than StringsExt.
   */
  public static boolean endsWithDefaults(final String str, final String suffix, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsCore.endsWithDefaults(str, suffix, ignoreCase, mask, marker);
  }

  /**
   * Char-delimiter counterpart of replaceBefore, also handled by StringsExt.
   */
  public static String replaceBeforeChar(final String str, final char delimiter, final String replacement, final int mask, final Object marker) {
    return StringsExt.replaceBeforeChar(str, delimiter, replacement, mask, marker);
  }

  /**
   * Takes CharSequence arguments, unlike the String-only containsString further down.
   */
  public static boolean contains(final CharSequence str, final CharSequence other, final boolean ignoreCase) {
    return StringsExt.contains(str, other, ignoreCase);
  }

  public static String replaceBefore(final String str, final String delimiter, final String replacement, final int mask, final Object marker) {
    return StringsExt.replaceBefore(str, delimiter, replacement, mask, marker);
  }

  /**
   * Searches for a single char; both the case rule and the mask handling live in StringsExt.
   */
  public static boolean containsChar(final CharSequence str, final char ch, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsExt.containsChar(str, ch, ignoreCase, mask, marker);
  }

  /**
   * Returns a CharSequence, so callers that need a String must convert the result.
   */
  public static CharSequence trim(final CharSequence str) {
    return StringsExt.trim(str);
  }

  public static boolean containsDefaults(final CharSequence str, final CharSequence other, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsExt.containsDefaults(str, other, ignoreCase, mask, marker);
  }

  /**
   * Forwards to StringsRoot, the superclass, rather than to StringsCore or StringsExt.
   */
  public static char singleChar(final CharSequence str) {
    return StringsRoot.singleChar(str);
  }

  /**
   * Also handled by StringsRoot, and count is passed through without any check here.
   */
  public static String drop(final String str, final int count) {
    return StringsRoot.drop(str, count);
  }

  /**
   * This method and the three search methods after it all share the startIndex, ignoreCase, mask
   * and marker parameters.
   */
  public static int indexOfChar(final CharSequence str, final char ch, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsExt.indexOfChar(str, ch, startIndex, ignoreCase, mask, marker);
  }

  public static int indexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsExt.indexOfString(str, other, startIndex, ignoreCase, mask, marker);
  }

  public static int lastIndexOfChar(final CharSequence str, final char ch, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsExt.lastIndexOfChar(str, ch, startIndex, ignoreCase, mask, marker);
  }

  public static int lastIndexOfString(final CharSequence str, final String other, final int startIndex, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsExt.lastIndexOfString(str, other, startIndex, ignoreCase, mask, marker);
  }

  /**
   * Declares IOException because an Appendable may throw it, and StringsAppend lets it pass
   * through; transform is a Kotlin Function1.
   */
  public static void appendElement(final Appendable appendable, final Object element, final Function1 transform) throws IOException {
    StringsAppend.appendElement(appendable, element, transform);
  }

  /**
   * Padding is done in StringsExt, and length and ch are not checked here.
   */
  public static String padStart(final String str, final int length, final char ch, final int mask, final Object marker) {
    return StringsExt.padStart(str, length, ch, mask, marker);
  }

  /**
   * One of two helpers here that forward to StringsCase.
   */
  public static String trimIndent(final String str) {
    return StringsCase.trimIndent(str);
  }

  /**
   * Forwards to StringsCase, which decides what is returned when the delimiter is absent.
   */
  public static String substringAfter(final String str, final String delimiter, final int mask, final Object marker) {
    return StringsCase.substringAfter(str, delimiter, mask, marker);
  }

  /**
   * The boxed return type admits null, so check the result before unboxing.
   */
  public static Integer toIntOrNull(final String str) {
    return StringsNumbers.toIntOrNull(str);
  }

  /**
   * Long counterpart of toIntOrNull, also handled by StringsNumbers.
   */
  public static Long toLongOrNull(final String str) {
    return StringsNumbers.toLongOrNull(str);
  }

  /**
   * Takes a CharSequence suffix, while the str argument stays a String.
   */
  public static String removeSuffix(final String str, final CharSequence suffix) {
    return StringsExt.removeSuffix(str, suffix);
  }

  public static String removePrefix(final String str, final CharSequence prefix) {
    return StringsExt.removePrefix(str, prefix);
  }

  /**
   * Converts the whole array, and the range variant below takes offset and length.
   */
  public static String charsToString(final char[] chars) {
    return StringsCore.charsToString(chars);
  }

  public static String charsToStringRange(final char[] chars, final int offset, final int length) {
    return StringsCore.charsToStringRange(chars, offset, length);
  }

  /**
   * Byte decoding is done in StringsCore, and this method adds no charset argument.
   */
  public static String bytesToString(final byte[] bytes) {
    return StringsCore.bytesToString(bytes);
  }

  /**
   * String-only containment with mask and marker, served by StringsCore, unlike contains, which
   * uses StringsExt.
   */
  public static boolean containsString(final String str, final String other, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsCore.containsString(str, other, ignoreCase, mask, marker);
  }

  /**
   * Returns a raw List, and limit is passed to StringsExt as given.
   */
  public static List splitByChars(final CharSequence str, final char[] delimiters, final boolean ignoreCase, final int limit, final int mask, final Object marker) {
    return StringsExt.splitByChars(str, delimiters, ignoreCase, limit, mask, marker);
  }

  public static boolean endsWith(final String str, final String suffix, final boolean ignoreCase) {
    return StringsCore.endsWith(str, suffix, ignoreCase);
  }

  /**
   * String-delimiter form of splitByChars, with the same limit, mask and marker arguments.
   */
  public static List splitByStrings(final CharSequence str, final String[] delimiters, final boolean ignoreCase, final int limit, final int mask, final Object marker) {
    return StringsExt.splitByStrings(str, delimiters, ignoreCase, limit, mask, marker);
  }

  public static boolean startsWithDefaults(final String str, final String prefix, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsCore.startsWithDefaults(str, prefix, ignoreCase, mask, marker);
  }

  /**
   * Accepts any CharSequence and forwards it to StringsCore.
   */
  public static boolean isBlank(final CharSequence str) {
    return StringsCore.isBlank(str);
  }

  public static String take(final CharSequence str, final int count) {
    return StringsCore.take(str, count);
  }

  /**
   * Both replace methods take ignoreCase along with mask and marker.
   */
  public static String replaceChar(final String str, final char oldChar, final char newChar, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsCore.replaceChar(str, oldChar, newChar, ignoreCase, mask, marker);
  }

  public static String replaceString(final String str, final String oldValue, final String newValue, final boolean ignoreCase, final int mask, final Object marker) {
    return StringsCore.replaceString(str, oldValue, newValue, ignoreCase, mask, marker);
  }

  /**
   * Last-occurrence variant of replaceAfterChar, also forwarded to StringsExt.
   */
  public static String replaceAfterLastChar(final String str, final char delimiter, final String replacement, final int mask, final Object marker) {
    return StringsExt.replaceAfterLastChar(str, delimiter, replacement, mask, marker);
  }

}
