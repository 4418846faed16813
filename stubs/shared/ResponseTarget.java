// Stand-in: play-services-measurement internal type carried by app/speedtest/CallbackAdapter (the upload response handler).
package shared;

public interface ResponseTarget {
    void handleResponse(boolean ok, int index, Throwable throwable, byte[] body);
}
