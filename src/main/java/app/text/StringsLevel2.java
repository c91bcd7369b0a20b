/*
 * Empty abstract class that extends StringsLevel1 and is extended by StringsLevel3.
 */
package app.text;

abstract class StringsLevel2 extends StringsLevel1 {
}
