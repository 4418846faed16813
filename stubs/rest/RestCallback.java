// Stand-in (Retrofit internals carried by the first commit): only the members its callers use.
package rest;

public interface RestCallback {
    void onResponse(RestCall call, ResultHolder response);

    void onFailure(RestCall call, Throwable t);
}
