package core;

/**
 * The SDK events that the workers track.
 */
public enum EventType {
    ALARM_RECEIVER_START,
    BACKUP_WORKER_START,
    CONFIG_WORKER_START,
    INTERNET_UI_SPEED_TEST_START
}
