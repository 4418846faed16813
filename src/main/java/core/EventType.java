package core;

/**
 * The SDK events that GeofencingOptions tracks.
 */
public enum EventType {
    ALARM_RECEIVER_START,
    BACKUP_WORKER_START,
    CONFIG_WORKER_START,
    INTERNET_UI_SPEED_TEST_START,
    LOG_S_SENT_RESULT,
    LOG_S_BACKUP_RESULT
}
