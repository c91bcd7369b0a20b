/*
 * Sets a ReaderHost directly into the ppApplication field of a given bottom navigation view.
 */
package app.ui;

import app.ralsavia.ReaderHost;
import com.ralsavia.reader.view.PPBottomNavigationView;

public abstract class BottomNavigationInjector {

    public static void injectPpApplication(PPBottomNavigationView bottomNavigationView, ReaderHost readerHost) {
        bottomNavigationView.ppApplication = readerHost;
    }
}
