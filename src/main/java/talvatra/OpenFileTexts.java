/*
 * Supplies the label text of the Open entry as a fixed string.
 */
package talvatra;

/**
 * Texts of the Open entry, which opens the selected file.
 */
public final class OpenFileTexts {
    private OpenFileTexts() {
    }

    public static String getOpen() {
        return "Open";
    }
}
