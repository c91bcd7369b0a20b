/*
 * Assigns ReaderActions to an ArticleAnnotationsFragment from outside its class.
 */
package app.article2;

import app.view.ReaderActions;

public abstract class ArticleFragmentBinder {

    public static void bindActions(ArticleAnnotationsFragment fragment, ReaderActions actions) {

        fragment.actions = actions;
    }
}
