// Stand-in: the first commit's name for Play services Tasks' Task, as app/speedtest/CallbackAdapter uses it (a finished task).
package tasks;

public class GeofenceTask {
    public Object result;
    public Exception exception;
}
