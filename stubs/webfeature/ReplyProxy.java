// Stand-in (androidx.webkit internals carried by the first commit): only the members its callers use.
package webfeature;

public class ReplyProxy {
}
