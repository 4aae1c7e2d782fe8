/*
 * Receives start and finish notices of a relocation, each with a ChangeRecorder.
 */
package talvatra;

public interface RelocateListener extends ModelFileChangeListener {
    void notifyStarted(ChangeRecorder notifier);

    void notifyFinished(ChangeRecorder notifier);
}
