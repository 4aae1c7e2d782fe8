package talvatra;

/**
 * An enum representing the current activity of that log source.
 */
public final class Activity {
    private final String label;

    private Activity(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Writing revisions to the repo store.
     */
    public static final Activity WRITING = new Activity("writing");

    /**
     * Reading revisions.
     */
    public static final Activity READING = new Activity("reading");

    /**
     * Spooling revisions.
     */
    public static final Activity SPOOLING = new Activity("spooling");
}
