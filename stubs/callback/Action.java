// Stand-in: the first commit's name for Kotlin's Function0 (a no-argument callback).
package callback;

public interface Action {
    Object invoke();
}
