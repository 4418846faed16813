// Stand-in (AdMob internals carried by the first commit): only the members its callers use.
package adconfig;

public class AdOptions {
}
