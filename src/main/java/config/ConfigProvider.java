package config;

/**
 * The reader configuration that the host application hands to the readers; a host without one
 * returns null.
 */
public interface ConfigProvider {
}
