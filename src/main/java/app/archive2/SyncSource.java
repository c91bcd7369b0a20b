/*
 * Gives SyncReceiver the issues waiting to sync and starts a sync on request.
 */
package app.archive2;

import java.util.List;

public interface SyncSource {

  List getPendingIssues();

  void triggerSync();
}
