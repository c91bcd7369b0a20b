/*
 * Holds two immutable settings for remote configuration fetching: the fetch timeout and the
 * minimum interval between fetches, both in seconds. A Builder starts from defaults and validates
 * each setter, and build copies its current fields into a new settings object. Later changes to
 * the builder do not affect settings already built.
 */
package remoteconfig;

public class FirebaseRemoteConfigSettings {
   private final long fetchTimeoutInSeconds;
   private final long minimumFetchIntervalInSeconds;

   private FirebaseRemoteConfigSettings(FirebaseRemoteConfigSettings.Builder builder) {
      this.fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
      this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
   }

   public static class Builder {
      /**
       * The default fetch timeout is 60 seconds.
       */
      private long fetchTimeoutInSeconds = 60L;
      private long minimumFetchIntervalInSeconds;

      public Builder() {
         // 12 hours is 43200 seconds.
         this.minimumFetchIntervalInSeconds = java.util.concurrent.TimeUnit.HOURS.toSeconds(12L); // Remote Config default minimum fetch interval (12 h)
      }

      public FirebaseRemoteConfigSettings build() {
         return new FirebaseRemoteConfigSettings(this);
      }

      /**
       * Zero is accepted and only negative values are rejected. Returns this for chaining.
       */
      public FirebaseRemoteConfigSettings.Builder setFetchTimeoutInSeconds(long seconds) {
         if(seconds < 0L) {
            throw new IllegalArgumentException(String.format("Fetch connection timeout has to be a non-negative number. %d is an invalid argument", new Object[]{Long.valueOf(seconds)}));
         } else {
            this.fetchTimeoutInSeconds = seconds;
            return this;
         }
      }

      /**
       * Zero is accepted here too, and the setter returns this for chaining.
       */
      public FirebaseRemoteConfigSettings.Builder setMinimumFetchIntervalInSeconds(long seconds) {
         if(seconds < 0L) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + seconds + " is an invalid argument");
         } else {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
         }
      }
   }
}
