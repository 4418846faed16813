/*
 * Serializable description of a test server together with the client's IP and ISP. copyFrom copies
 * another instance field by field and gives this object its own Location. getLocationLabel formats
 * the city and country, and equality and hashing depend only on id.
 */
package app.log;

import app.geo.Location;

import java.io.Serializable;
import java.util.Locale;

public final class ServerInfo implements Serializable {
    public Integer id;
    public String domain;
    public Integer version;
    public Location location;
    public String scheme;
    public String script;
    public String downloadFolderPath;
    public String uploadFolderPath;
    public Boolean closeServer;
    public String customDownloadUrl;
    public String customUploadUrl;
    public String userIp;
    public String userIsp;

    public final void copyFrom(ServerInfo serverInfo) {
        // A null argument leaves this object unchanged.
        if (serverInfo != null) {
            this.id = serverInfo.id;
            this.domain = serverInfo.domain;
            this.version = serverInfo.version;
            this.scheme = serverInfo.scheme;
            this.script = serverInfo.script;
            this.downloadFolderPath = serverInfo.downloadFolderPath;
            this.uploadFolderPath = serverInfo.uploadFolderPath;
            this.closeServer = serverInfo.closeServer;
            this.customDownloadUrl = serverInfo.customDownloadUrl;
            this.customUploadUrl = serverInfo.customUploadUrl;
            this.userIp = serverInfo.userIp;
            this.userIsp = serverInfo.userIsp;
            // The location is always replaced by a new Location filled with empty strings, so
            // after a copy it is never null and is not shared with the source. A source without a
            // location leaves these empty strings in place and copies no coordinates.
            Location copy = new Location(5);
            copy.city = "";
            copy.region = "";
            copy.country = "";
            copy.countryCode = "";
            copy.provider = "";
            copy.hostName = "";
            this.location = copy;
            Location source = serverInfo.location;
            // Strings and coordinates are copied one at a time from the source's location when it
            // has one.
            if (source != null) {
                copy.city = (String) source.city;
                copy.region = (String) source.region;
                copy.country = (String) source.country;
                copy.countryCode = (String) source.countryCode;
                copy.provider = (String) source.provider;
                copy.hostName = (String) source.hostName;
                copy.latitude = (Double) source.latitude;
                copy.longitude = (Double) source.longitude;
                copy.distance = (Double) source.distance;
            }
        }
    }

    /**
     * Builds "city, country", for example "Oslo, Norway". A null city or country appears as the
     * text null, and a missing location gives an empty string.
     */
    public final String getLocationLabel() {
        Location current = this.location;
        if (current != null) {
            Locale locale = Locale.US;
            return (String) current.city + ", " + (String) current.country;
        }
        return "";
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends on id alone; null or another type is never equal. this.id must be
        // non-null.
        return obj instanceof ServerInfo && this.id.equals(((ServerInfo) obj).id);
    }

    @Override
    public final int hashCode() {
        // Objects.hashCode gives 0 for a null id, and equal ids give equal hashes, which keeps
        // hashing consistent with equals.
        return java.util.Objects.hashCode(this.id);
    }

    @Override
    public final String toString() {
        // Fields are labelled in a fixed order with string values in single quotes; the location
        // is printed through its own toString.
        StringBuilder sb = new StringBuilder("Server{");
        sb.append("Id=");
        sb.append(this.id);
        sb.append(", Domain='");
        sb.append(this.domain);
        sb.append("', Version=");
        sb.append(this.version);
        sb.append(", Location=");
        sb.append(this.location);
        sb.append(", Scheme='");
        sb.append(this.scheme);
        sb.append("', Script='");
        sb.append(this.script);
        sb.append("', DownloadFolderPath='");
        sb.append(this.downloadFolderPath);
        sb.append("', UploadFolderPath='");
        sb.append(this.uploadFolderPath);
        sb.append("', closeServer=");
        sb.append(this.closeServer);
        sb.append(", UserIP='");
        sb.append(this.userIp);
        sb.append("', UserISP='");
        sb.append(this.userIsp);
        sb.append("', CustomDownloadURL='");
        sb.append(this.customDownloadUrl);
        sb.append("', CustomUploadURL='");
        return sb.append(this.customUploadUrl).append("'}").toString();
    }
}
