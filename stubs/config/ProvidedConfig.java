// Stand-in (Firebase components internals carried by the first commit): only the members its callers use.
package config;

public class ProvidedConfig {
}
