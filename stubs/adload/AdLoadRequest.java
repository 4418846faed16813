// Stand-in (AdMob internals carried by the first commit): only the members its callers use.
package adload;

public class AdLoadRequest {
    public Object cache;
    public Object placement;
    public Object ad;
}
