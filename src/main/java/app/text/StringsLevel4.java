/*
 * Empty abstract class extending StringsLevel3; it declares no members of its own.
 */
package app.text;

abstract class StringsLevel4 extends StringsLevel3 {
}
