/*
 * Callback receiving a single boolean; the online tasks treat it as their reload flag.
 */
package app.reader2;

interface BoolListener {
    void onChanged(boolean value);
}
