package talvatra;

/**
 * Represents a progress bar or some sort of indication of what is going on.
 */
public interface ProgressListener extends Finishable {

    /**
     * Update the progress report to give some feedback to the user.
     * @param revision The revision currently processed
     * @param percent The progress as a number between 0 and 1.0
     * @param action The action currently executed
     */
    void update(long revision, double percent, Activity action);
}
