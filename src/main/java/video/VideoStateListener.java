package video;

/**
 * An overlay that owns the page's media player and is told when the player is ready and when it
 * has played to the end. Both default to doing nothing, for owners that follow the player in
 * other ways.
 */
public interface VideoStateListener {

    /**
     * The player has prepared the media and is about to start.
     */
    default void onPlaybackPrepared() {
    }

    /**
     * The media played to its end while this overlay still owned the player.
     */
    default void onPlaybackCompleted() {
    }
}
