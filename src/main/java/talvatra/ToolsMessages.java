/*
 * Fixed English labels and prompts for the external tools page and the Tools menu.
 * getKeyCombination is the only text built at call time: it joins the command and arguments labels
 * from Messages with " + ".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ToolsMessages {

	@NotNull
	public static String getNameLabel() {
		return "Name";
	}

	@NotNull
	public static String getPatternLabel() {
		return "Pattern";
	}

	@NotNull
	public static String getKeyCombination() {
		return Messages.getCommandLabel() + " + " + Messages.getArgumentsLabel();
	}

	@NotNull
	public static String getAcceleratorLabel() {
		return "Accelerator";
	}

	@NotNull
	public static String getToolsDescription() {
		return "Define external tools which will show up in the Tools menu. Those marked with a leading * in front of the name can be used by the Open command.";
	}

	@NotNull
	public static String getNamePrompt() {
		return "Please enter the name for this command.";
	}

	@NotNull
	public static String getToolsMenuTitle() {
		return "Tools";
	}
}
