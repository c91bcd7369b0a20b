package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * Receives changes to the layout of the publication list.
 */
public interface PublicationListListener {
    //called when the layout has to change to show one of the
    // publication list types
    void onListTypeChanged(PublicationListType type);

    //the different types of publication list
    public enum PublicationListType {
        MAIN_PUBLICATION, ARCHIVE, BOOKMARK
    }
}
