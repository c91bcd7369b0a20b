/*
 * Empty abstract class that extends StringsLevel2 and is extended by StringsLevel4.
 */
package app.text;

abstract class StringsLevel3 extends StringsLevel2 {
}
