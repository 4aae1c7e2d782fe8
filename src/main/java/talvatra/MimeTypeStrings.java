/*
 * Supplies the display texts for the MIME-type dialog and its action.
 */
package talvatra;

public final class MimeTypeStrings {
	public static String mimeTypeTitle() { return Messages.withEllipsis("MIME-Type"); }
	public static String changeMimeTypeTitle() { return "Change MIME-Type"; }
	public static String textOption() { return "Text"; }
	public static String binaryOption() { return "Binary"; }
	/**
	 * Passed through LabelFactory.withColon, since this label sits in front of the custom type
	 * field.
	 */
	public static String customOption() { return LabelFactory.withColon("Custom"); }
	public static String forceLabel() { return "Force"; }
	/**
	 * This label and mimeTypeHint are the header texts given to the MimeTypeDialog constructor.
	 */
	public static String selectMimeTypeLabel() { return "Select the MIME-type"; }
	public static String mimeTypeHint() { return "You may select generic types for text or binary files or explicitly provide it."; }
}
