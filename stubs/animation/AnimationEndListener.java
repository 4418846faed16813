// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package animation;

public abstract class AnimationEndListener {
    public abstract void onFinished();
}
