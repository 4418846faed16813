// Stand-in (OkHttp internals carried by the first commit): only the members its callers use.
package netclient;

public interface RawResponse {
    boolean isSuccessful();
}
