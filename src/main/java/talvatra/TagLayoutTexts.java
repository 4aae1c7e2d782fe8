/*
 * Static holder with a private constructor; both getters run their label through
 * DialogMessages.withEllipsis on every call.
 */
package talvatra;

/**
 * Texts of the tag/branch layout entries.
 */
public final class TagLayoutTexts {
    private TagLayoutTexts() {
    }

    public static String getConfigure() {
        return DialogMessages.withEllipsis("Configure Tag-Branch-Layout");
    }

    public static String getDismiss() {
        return DialogMessages.withEllipsis("Dismiss Tag-Branch-Layout");
    }
}
