/*
 * Supplies a title string; IssueController extends it, and ValidationTask compares its value with
 * a server timestamp.
 */
package app.reader2;

interface Titled {
    String getTitle();
}
