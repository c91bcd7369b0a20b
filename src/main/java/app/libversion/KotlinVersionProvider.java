/*
 * Returns the running Kotlin library's version string, or null when the Kotlin classes cannot be
 * loaded.
 */
package app.libversion;

import kotlin.KotlinVersion;

public abstract class KotlinVersionProvider {
  public static String getKotlinVersion() {
    String version;
    try {
      version = KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      version = null;
    }

    return version;
  }
}
