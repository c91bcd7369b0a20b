/*
 * Static setters that fill IssueStatusManager's package-private archive source, configuration and
 * billing receiver. All three must be set before the manager updates any model.
 */
package app.archive2;

import app.config2.AppConfiguration;

public abstract class IssueStatusManagerInjector {

  public static void setSyncer(IssueStatusManager pManager, ArchiveReceiver pSyncer) {
    pManager.syncer = pSyncer;
  }

  public static void setSession(IssueStatusManager pManager, AppConfiguration pSession) {
    pManager.session = pSession;
  }

  public static void setReceiver(IssueStatusManager pManager, BillingReceiver pReceiver) {
    pManager.receiver = pReceiver;
  }
}
