/*
 * Holds one constant label, returned by a static method.
 */
package talvatra;

/**
 * Labels of the copy dialog's options.
 */
final class DepthOptions {

    private DepthOptions() {
    }

    /**
     * Label of the commit message input of a copy within the repository.
     */
    public static String copyMessage() {
        return "Commit Message";
    }
}
