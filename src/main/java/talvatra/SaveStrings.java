/*
 * Fixed English texts for the save and HTML export actions. getSaveErrorMessage places the
 * exception message after a blank line and a "Details:" heading.
 */
package talvatra;

import java.io.IOException;

public class SaveStrings
{
	public static String getSaveLabel()
	{
		return "Save";
	}

	public static String getSaveTitle()
	{
		return "Save";
	}

	public static String getSaveDescription()
	{
		return "Save file modifications.";
	}

	public static String getSaveButtonLabel()
	{
		return "Save";
	}

	public static String getSaveErrorMessage(IOException e)
	{
		return "Could not save file.\n\nDetails:\n" + e.getMessage();
	}

	public static String getExportHtmlLabel()
	{
		return DialogMessages.withEllipsis("Export as HTML-File");
	}

	public static String getExportHtmlDescription()
	{
		return "Create a colored HTML-file. Can be also used for printing.";
	}
}
