package core;

/**
 * What the config job tells of its end: listener is a success listener given the applied config
 * JSON or a failure listener given the error.
 */
public final class ConfigJobCallback {
    public Object listener;
}
