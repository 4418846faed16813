// Stand-in for Gson's ObjectConstructor (library internals carried by the first commit): only the members its callers use.
package app.json;

public interface ObjectFactory {
    Object construct();
}
