// Stand-in for a library event source (library internals carried by the first commit): only the members its callers use.
package app.events;

public class EventSource {
    public Object current;
}
