/*
 * Supplies the fixed display texts for change set dialogs and options.
 */
package talvatra;

public final class ChangeSetStrings {
	/**
	 * The three titles pass through Messages.withEllipsis. The labels and hints are returned as
	 * plain literals.
	 */
	public static String editPropertiesTitle() { return Messages.withEllipsis("Edit Properties"); }
	public static String deleteTitle() { return Messages.withEllipsis("Delete"); }
	public static String moveToChangeSetTitle() { return Messages.withEllipsis("Move to Change Set"); }
	public static String moveDownLabel() { return "Move Down"; }
	public static String moveUpLabel() { return "Move Up"; }
	public static String messageLabel() { return "Message"; }
	public static String deleteEmptyHint() { return "Delete this Change Set automatically once it gets empty"; }
	public static String dropUncommittableHint() { return "Automatically drop uncommittable entries"; }
}
