// Stand-in (Fragment internals carried by the first commit): only the members its callers use.
package fragments;

public class LaunchedFragmentInfo {
    public String who;
    public int requestCode;
}
