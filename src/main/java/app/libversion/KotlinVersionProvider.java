package app.libversion;

import runtime.RuntimeVersion;

public abstract class KotlinVersionProvider {
  /**
   * Returns null instead of failing when the runtime version class is absent at run time.
   */
  public static String getKotlinVersion() {
    String version;
    try {
      version = RuntimeVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      version = null;
    }

    return version;
  }
}
