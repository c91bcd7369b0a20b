package lifecycle;

/**
 * Returned by DefaultConnectivityMonitorFactory when the network-state permission is missing.
 */
class NullConnectivityMonitor implements ConnectivityMonitor {
  NullConnectivityMonitor() { }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }
}
