// Stand-in for the measurement client's trigger registration (library internals carried by the first commit): only the members its callers use.
package app.measurement;

public class TriggerRegistration {
    public int key;
    public Object value;
    public String uri;
}
