/*
 * The actions PushActionParser can choose for an opened notification.
 */
package app.settings;

public enum PushActionType {
    NONE, MODAL, LINK
}
