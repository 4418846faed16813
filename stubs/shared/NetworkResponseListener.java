// Stand-in: play-services-measurement internal type carried by app/speedtest/CallbackAdapter (the upload response callback).
package shared;

import java.util.Map;

public interface NetworkResponseListener {
    void onResponse(String type, int index, Throwable throwable, byte[] body, Map headers);
}
