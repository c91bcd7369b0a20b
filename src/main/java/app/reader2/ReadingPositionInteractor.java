/*
 * Contract for a Runnable that records a reading position given an article id.
 */
package app.reader2;

public interface ReadingPositionInteractor extends Runnable {
	void savePosition(String articleId);
}
