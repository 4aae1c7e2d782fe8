/*
 * Supplies the fixed menu name and description for the output-clearing action.
 */
package talvatra;

public final class ClearOutputAction
{
	public static String getName()
	{
		return "Clear Output";
	}

	public static String getDescription()
	{
		return "Clear the Output tool window.";
	}
}
