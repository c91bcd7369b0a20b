package app.text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

/**
 * Base of the string helper chain: appending elements to an Appendable.
 */
abstract class StringsAppend {

  /**
   * Appends the transformed element when a transform is given; otherwise a CharSequence or a Character
   * is appended as is and any other element by its toString().
   */
  public static void appendElement(final Appendable appendable, final Object element, final Function1 transform) throws IOException {
    if (transform != null) {
      appendable.append((CharSequence) transform.invoke(element));
    } else if (element == null || element instanceof CharSequence) {
      appendable.append((CharSequence) element);
    } else if (element instanceof Character) {
      appendable.append(((Character) element).charValue());
    } else {
      appendable.append(element.toString());
    }
  }

  /** Whitespace as the string helpers understand it: Java whitespace plus space separators. */
  static boolean isWhitespaceChar(final char c) {
    return Character.isWhitespace(c) || Character.isSpaceChar(c);
  }
}
