/*
 * Supplies the shared "Name" field label as a fixed string.
 */
package talvatra;

/**
 * Field labels shared by several dialogs.
 */
final class CommonStrings {

    private CommonStrings() {
    }

    public static String nameLabel() {
        return "Name";
    }
}
