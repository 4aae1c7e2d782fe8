/*
 * Action panel over a form model that adds nothing to ActionPanel.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ListMovePanel extends ActionPanel {
	public ListMovePanel(@NotNull FormModel model, @NotNull ListMovePanelListener listener) {
		super(model, listener);
	}
}
