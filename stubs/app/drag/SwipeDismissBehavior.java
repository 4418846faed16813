// Stand-in for Material's SwipeDismissBehavior (its drag helper is package-private there) (library internals carried by the first commit): only the members its callers use.
package app.drag;

public class SwipeDismissBehavior {
    public DragHelper a;
}
