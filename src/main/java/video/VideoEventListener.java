package video;

/**
 * Told by the video player about the end of playback.
 */
public interface VideoEventListener {

    /**
     * The video played to its end.
     */
    void onVideoEnded();

    /**
     * Playback was stopped before its end.
     */
    void onStopped();
}
