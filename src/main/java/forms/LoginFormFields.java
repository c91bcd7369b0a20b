package forms;

/**
 * The fields of the login form, as the form view exposes them to its presenter.
 */
public interface LoginFormFields {

    Field getEmail();

    Field getName();

    Field getLastName();

    /** One input of the form; its value is the text the user entered. */
    interface Field {
        Object getValue();
    }
}
