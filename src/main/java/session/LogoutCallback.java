package session;

/**
 * Told when a logout has finished.
 */
public interface LogoutCallback {
    void onLogout();
}
