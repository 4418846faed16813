// Stand-in for WorkManager's WorkSpec (library internals carried by the first commit): only the members its callers use.
package app.work;

public class WorkSpec {
    public String id;
}
