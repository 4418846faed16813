/*
 * Copies the five basic fields of an Android Location into nullable boxed fields and rebuilds a
 * Location from them; no other Location data is carried across.
 */
package app.evrovia;

import android.location.Location;

import app.log.AppLog;

public final class SimpleLocation {

   public Double latitude;
   public Double longitude;
   public Float accuracy;
   public String provider;
   public Long time;

   /**
    * Returns null for null input and, after logging, for any exception while reading the fields.
    */
   public static SimpleLocation fromLocation(Location location) {
      if (location == null)
         return null;
      try {
         double latitude = location.getLatitude();
         double longitude = location.getLongitude();
         float accuracy = location.getAccuracy();
         String provider = location.getProvider();
         long time = location.getTime();
         SimpleLocation loc = new SimpleLocation();
         loc.latitude = latitude;
         loc.longitude = longitude;
         loc.accuracy = accuracy;
         loc.provider = provider;
         loc.time = time;
         return loc;
      } catch (Exception e) {
         AppLog.logMessage("@ SimpleLocation::create() -> " + e.getMessage());
      }
      return null;
   }

   /**
    * All five fields are needed; if any is null it returns null without logging, while a failure
    * during building is logged and also gives null.
    */
   public final Location toLocation() {
      if (latitude == null || longitude == null || accuracy == null || provider == null || time == null)
         return null;
      try {
         Location location = new Location(provider);
         location.setLatitude(latitude);
         location.setLongitude(longitude);
         location.setAccuracy(accuracy);
         location.setTime(time);
         return location;
      } catch (Exception e) {
         AppLog.logMessage("@ SimpleLocation::generateLocation() -> " + e.getMessage());
      }
      return null;
   }
}
