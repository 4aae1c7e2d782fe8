/*
 * Fixed English texts for the remove dialog and actions. getItemNoun picks File/Files or
 * Directory/Directories for the titles and the question.
 */
package talvatra;

public final class RemoveStrings
{
	public static String getRemoveTitle()
	{
		return DialogMessages.withEllipsis( getRemoveText() );
	}

	public static String getRemoveText()
	{
		return "Remove";
	}

	public static String getRemoveDescription()
	{
		return "Remove files from version control.";
	}

	public static String getRemoveActionText( int fileSize, boolean isDirectory )
	{
		return "Remove " + getItemNoun( fileSize, isDirectory );
	}

	/**
	 * The noun is lowercased, e.g. (3, false) gives "Are you sure to remove the files from version
	 * control?".
	 */
	public static String getRemoveConfirmation( int fileSize, boolean isDirectory )
	{
		return "Are you sure to remove the " + getItemNoun( fileSize, isDirectory ).toLowerCase() + " from version control?";
	}

	public static String getRemoveFromSvnLabel()
	{
		return "Just remove from SVN control";
	}

	public static String getRemoveAndDeleteLabel()
	{
		return "Remove from SVN control and delete locally";
	}

	public static String getRemoveButtonLabel()
	{
		return "Remove";
	}

	public static String getForceRemoveLabel()
	{
		return "Force Removal (Ignore local modifications, etc.)";
	}

	public static String getRemoveEmptyDirectoriesLabel()
	{
		return DialogMessages.withEllipsis( "Remove Empty Directories" );
	}

	private static String getItemNoun( int fileSize, boolean isDirectory )
	{
		// Only a count of exactly 1 is singular; 0 and any higher count give the plural.
		if ( isDirectory )
		{
			return (fileSize == 1 ? "Directory" : "Directories");
		}
		return (fileSize == 1 ? "File" : "Files");
	}
}
