// Stand-in for Crashlytics' breadcrumb source (library internals carried by the first commit): only the member its callers use.
package r3;

public interface a_2 {
    void b(s3.q_2 handler);
}
