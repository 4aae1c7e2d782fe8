/*
 * Static holder of one preference label; the private constructor keeps the class from being
 * instantiated.
 */
package talvatra;

/**
 * Labels of the commit preferences that name changelists instead of change sets.
 */
final class ChangelistStrings {

    private ChangelistStrings() {
    }

    public static String getSkipChangelistEntriesLabel() {
        return "Skip Changelist entries";
    }
}
