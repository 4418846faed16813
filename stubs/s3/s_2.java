// Stand-in for Crashlytics' core (library internals carried by the first commit): only the members its callers use.
package s3;

public class s_2 {
    public long d;
    public p_2 g;
}
