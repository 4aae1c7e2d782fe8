/*
 * Fixed English texts for the property dialogs. Several labels and headers call another getter, so
 * texts that must match stay identical by construction.
 */
package talvatra;

public final class PropertyDialogStrings
{
	public static String getEditPropertiesLabel()
	{
		// Passes the label through DialogMessages.withEllipsis, as getSetOrDeletePropertyTitle
		// does.
		return DialogMessages.withEllipsis("Edit Properties");
	}

	public static String getEditPropertiesTitle( String target )
	{
		// The target is inserted as given between single quotes, e.g. "Edit Properties of
		// 'trunk'"; a null target prints as null.
		return "Edit Properties of '" + target + "'";
	}

	public static String getNameColumn()
	{
		return "Name";
	}

	public static String getBaseValueColumn()
	{
		return "Base Value";
	}

	public static String getCurrentValueColumn()
	{
		return "Current Value";
	}

	public static String getOldValueColumn()
	{
		return "Old Value";
	}

	public static String getNewValueColumn()
	{
		return "New Value";
	}

	/**
	 * The header getters delegate to the column getters, so a header and its column always show
	 * the same text.
	 */
	public static String getNameHeader()
	{
		return getNameColumn();
	}

	public static String getValueColumn()
	{
		return "Value";
	}

	public static String getCurrentValueHeader()
	{
		return getCurrentValueColumn();
	}

	public static String getBaseValueHeader()
	{
		return getBaseValueColumn();
	}

	public static String getRevertLabel()
	{
		return "Revert";
	}

	public static String getSetOrDeletePropertyTitle()
	{
		// Title and plain text share getSetOrDeletePropertyText and differ only by the
		// withEllipsis wrapping.
		return DialogMessages.withEllipsis(getSetOrDeletePropertyText());
	}

	public static String getSetOrDeletePropertyText()
	{
		return "Set or Delete Property";
	}

	public static String getSetOrDeleteDescription()
	{
		return "Set or delete SVN property";
	}

	public static String getPropertyNameHint()
	{
		return "Select (or enter) the property name. To set a new property, provide its value.";
	}

	public static String getPropertyColumn()
	{
		return "Property";
	}

	public static String getIncludeDirectoryLabel()
	{
		return "Include this directory";
	}

	public static String getSetValueToLabel()
	{
		return "Set Value To";
	}

	public static String getSetBooleanPropertyLabel()
	{
		return "Set boolean property";
	}

	public static String getDeletePropertyLabel()
	{
		return "Delete property";
	}

	public static String getForceSkipChecksLabel()
	{
		return "Force (skip checks)";
	}

	public static String getPropertyCompareTitle()
	{
		return "Property Compare";
	}

	public static String getStateColumn()
	{
		return "State";
	}

	/**
	 * The labels of the property edit dialog's fields share their texts with the table columns.
	 */
	public static String getNameLabel()
	{
		return getNameColumn();
	}

	/**
	 * In add mode the value field reads "Value"; in edit mode it uses the current-value column
	 * text.
	 */
	public static String getAddValueLabel()
	{
		return getValueColumn();
	}

	public static String getEditValueLabel()
	{
		return getCurrentValueColumn();
	}

	/**
	 * The read-only field in edit mode shows the original (base) value.
	 */
	public static String getSecondaryValueLabel()
	{
		return getBaseValueColumn();
	}
}
