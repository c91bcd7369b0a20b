/*
 * Empty abstract class extending StringsMid, which StringsLevel2 then extends in turn.
 */
package app.text;

abstract class StringsLevel1 extends StringsMid {
}
