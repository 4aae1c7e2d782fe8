/*
 * A table column that shows each tool's accelerator: getText casts the element to ExternalTool and
 * returns its keystroke text, or null when the tool has no keystroke.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;

class ToolNameConverter extends AbstractTextColumn {
	ToolNameConverter(ExternalToolsPage externalToolsPage, String s) {
		super(s);
	}

	/**
	 * A missing keystroke gives null rather than an empty string.
	 */
	public String toolName(@NotNull ExternalTool externalTool) {
		if (externalTool == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			KeyStroke keyStroke = externalTool.getKeystroke();
			return keyStroke != null ? keyStroke.getText() : null;
		}
	}

	@Override
	public String getText(@NotNull Object element) {
		if (element == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			return this.toolName((ExternalTool) element);
		}
	}
}
