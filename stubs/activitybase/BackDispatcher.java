// Stand-in for androidx.activity's OnBackPressedDispatcher (library internals carried by the first commit): only the members its callers use.
package activitybase;

public class BackDispatcher {
}
