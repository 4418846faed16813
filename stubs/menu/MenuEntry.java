// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package menu;

public class MenuEntry {
}
