package talvatra;

/**
 * The part a button plays in a dialog's button bar; the bar orders its buttons by role.
 */
public enum ButtonRole {
	/**
	 * Buttons that act on something other than closing the dialog; they sit apart from the rest.
	 */
	OTHER,
	/**
	 * Buttons that confirm the dialog, such as OK.
	 */
	AFFIRMATION,
	/**
	 * Confirming buttons whose action can't be undone; they are never made the default button.
	 */
	AFFIRMATION_DANGEROUS,
	/**
	 * Buttons that dismiss the dialog without applying anything.
	 */
	CANCEL
}
