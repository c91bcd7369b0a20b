/*
 * Callback pair for objects that react when their host pauses and resumes.
 */
package app.archive2;

public interface PauseResumeListener {

  public void onPause();

  public void onResume();
}
