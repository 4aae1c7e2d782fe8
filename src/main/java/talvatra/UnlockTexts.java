/*
 * Fixed English strings for the unlock dialog; the title and the confirm button use the same word.
 */
package talvatra;

/**
 * Texts of the dialog that releases locks.
 */
final class UnlockTexts {

    private UnlockTexts() {
    }

    public static String title() {
        return "Unlock";
    }

    public static String okLabel() {
        return "Unlock";
    }

    public static String breakLocksLabel() {
        return "Break locks owned by other users";
    }
}
