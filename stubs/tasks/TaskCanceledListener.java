// Stand-in: the first commit's name for Play services Tasks' OnCanceledListener.
package tasks;

public interface TaskCanceledListener {
    void onCanceled();
}
