// Stand-in for a library result item (library internals carried by the first commit): only the members its callers use.
package app.dispatch;

public class ResultItem {
}
