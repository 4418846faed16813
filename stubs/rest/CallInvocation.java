// Stand-in (Retrofit internals carried by the first commit): only the members its callers use.
package rest;

import java.lang.reflect.Method;

public class CallInvocation {
    public Method method;
}
