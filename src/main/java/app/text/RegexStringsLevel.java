/*
 * Empty package-private abstract class that only inherits from StringsExt, adding no members.
 */
package app.text;

abstract class RegexStringsLevel extends StringsExt {
}
