package app.text;

/**
 * Adds no members; it only links RegexStringsLevel into the chain.
 */
abstract class StringsMid extends RegexStringsLevel {
}
