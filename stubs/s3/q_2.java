// Stand-in for Crashlytics' breadcrumb handler (library internals carried by the first commit): only the members its callers use.
package s3;

public class q_2 {
    public s_2 a;
}
