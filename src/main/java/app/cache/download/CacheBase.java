/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.cache.download;

public abstract class CacheBase {
}
