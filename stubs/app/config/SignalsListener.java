// Stand-in for Unity Ads' signals listener (library internals carried by the first commit): only the members its callers use.
package app.config;

public interface SignalsListener {
}
