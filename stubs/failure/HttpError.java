// Stand-in (Retrofit internals carried by the first commit): only the members its callers use.
package failure;

import rest.ResultHolder;

public class HttpError extends RuntimeException {
    public final ResultHolder response;

    public HttpError(ResultHolder response) {
        super("HTTP error");
        this.response = response;
    }
}
