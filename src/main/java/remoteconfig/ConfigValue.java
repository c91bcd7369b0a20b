/*
 * Exposes one configuration value converted to several types, along with an int that gives its
 * source.
 */
package remoteconfig;

public interface ConfigValue {
   long asLong();

   double asDouble();

   String asString();

   boolean asBoolean();

   int getSource();
}
