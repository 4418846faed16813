// Stand-in (Retrofit internals carried by the first commit): only the members its callers use.
package rest;

import java.util.Map;

public interface RestCall {
    Request request();

    class Request {
        public Map tags;
    }
}
