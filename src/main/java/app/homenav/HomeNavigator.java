package app.homenav;

/**
 * The home screen as seen by its toolbar presenter: the menu swipe area is hidden while a second
 * level screen is open and shown again when it closes.
 */
public interface HomeNavigator {

    void hideSwipeAreaAsync();

    void showSwipeAreaAsync();
}
