/*
 * Each getter returns a fixed English string; nothing is looked up or translated.
 */
package talvatra;

/**
 * Texts of the Stop entry, which cancels the running operation.
 */
public final class StopTexts {
    private StopTexts() {
    }

    public static String getStop() {
        return "Stop";
    }

    public static String getStopDescription() {
        return "Stop the currently running operation.";
    }
}
