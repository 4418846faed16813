/*
 * A plain serializable record of a server's place, with no logic beyond toString. The coordinates
 * and the distance are boxed Doubles, so an absent value stays null instead of reading as 0.0.
 */
package app.geo;

import java.io.Serializable;

/**
 * Where a speed-test server stands, as the server list gives it; distance is from the user.
 */
public final class Location implements Serializable {
    public final int kind;
    public String city;
    public String region;
    public String country;
    public String countryCode;
    public String provider;
    public String hostName;
    public Double latitude;
    public Double longitude;
    public Double distance;

    public Location(int kind) {
        this.kind = kind;
    }

    @Override
    public final String toString() {
        // Strings are wrapped in quotes and numbers are not; a null field prints as null, for
        // example City='null'.
        return "Location{City='" + city + "', Region='" + region + "', Country='" + country + "', CountryCode='" + countryCode
                + "', Provider='" + provider + "', HostName='" + hostName + "', Latitude=" + latitude + ", Longitude=" + longitude
                + ", Distance=" + distance + "}";
    }
}
