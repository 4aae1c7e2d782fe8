/*
 * Receives a flag set to true when a command begins processing and to false when it ends.
 */
package talvatra;

/**
 * Told when a command starts and stops processing.
 */
public interface ProcessingListener {
    void setProcessing(boolean processing);
}
