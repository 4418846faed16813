// Stand-in (library internal carried by the first commit in TaskRunner, code 11; no job of its own): FullyDrawnReporter.
package host;

public class DrawReporter {
    public static void report(DrawReporter reporter) {
    }
}
