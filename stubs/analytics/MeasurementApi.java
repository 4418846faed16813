// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package analytics;

import android.os.Bundle;
import java.util.List;
import java.util.Map;

public interface MeasurementApi {
    void resetAnalyticsData(String value);

    void logEvent(String origin, Bundle params, String name);

    List getConditionalUserProperties(String origin, String name);

    Map getUserProperties(String origin, String name, boolean includeInternal);

    void logEventInternal(String origin, Bundle params, String name);

    void setConsentDefaults(Bundle params);

    int getMaxUserProperties(String origin);

    void setUserId(String value);

    String getAppInstanceId();

    String getCurrentScreenName();

    String getCurrentScreenClass();

    String getGmpAppId();

    long generateEventId();
}
