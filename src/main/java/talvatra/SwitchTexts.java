/*
 * Fixed English strings for the switch action's menu, dialog title and option labels. The menu
 * label, name and title all derive from the one keyword, and the menu label adds an ellipsis
 * through DialogMessages.
 */
package talvatra;

public final class SwitchTexts {
    public static String getMenuLabel() {
        return DialogMessages.withEllipsis(getName());
    }

    public static String getName() {
        return getKeyword();
    }

    public static String getDescription() {
        return "Switch local working copy to the trunk, a tag or a branch.";
    }

    public static String getKeyword() {
        return "Switch";
    }

    public static String getSwitchToLabel() {
        return "Switch To";
    }

    public static String getLocationLabel() {
        return "Location";
    }

    public static String getForceLabel() {
        return "Allow unversioned obstructions (\"Force\")";
    }

    public static String getAtLabel() {
        return "At";
    }

    public static String getTitle() {
        return getKeyword();
    }

    public static String getAncestryLabel() {
        return "Proceed even if there is no common ancestry";
    }
}
