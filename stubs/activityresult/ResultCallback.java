// Stand-in (Activity internals carried by the first commit): only the members its callers use.
package activityresult;

public interface ResultCallback {
    void onActivityResult(Object result);
}
