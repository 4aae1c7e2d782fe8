/*
 * Supplies the label of the Preferences entry, passed through DialogMessages.withEllipsis; the
 * class has no instances.
 */
package talvatra;

/**
 * Texts of the Preferences entry.
 */
public final class PreferencesTexts {
    private PreferencesTexts() {
    }

    public static String getPreferences() {
        return DialogMessages.withEllipsis("Preferences");
    }
}
