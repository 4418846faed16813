// Stand-in: the first commit's name for Play services Tasks' OnFailureListener.
package tasks;

public interface TaskFailureListener {
    void onFailure(Exception e);
}
