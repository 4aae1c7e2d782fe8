/*
 * Merge-preview settings panel. Its default layout lists the unresolved-sources page first, then a
 * nested group holding the directories and files pages. Whenever settings are applied, the
 * unresolved-sources page is expanded before the base class applies the rest.
 */
package talvatra;

import com.miratra.app.gui.ConfigurablePanel;
import com.miratra.app.gui.PanelConfig;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class MergeSettingsPanel extends ConfigurablePanel {
	final MergeDialog owner;

	MergeSettingsPanel(final MergeDialog owner, final Composite parent, final PanelConfig config) {
		super(parent, config);
		this.owner = owner;
	}

	@Override
	protected @NotNull LayoutSpec buildDefaults() {
		final LayoutSpec result = LayoutIO.create();
		result.add("unresolved-sources", 4, 1, true);

		final LayoutSpec nested = new LayoutSpec();
		nested.add("directories", 1, 3, true);
		nested.add("files", 3, 2, true);

		result.addChild(nested);

		return result;
	}

	@Override
	protected void applySettings(@NotNull final LayoutSpec settings) {
		// Saved settings cannot leave the unresolved-sources page collapsed, because it is
		// reopened on every apply.
		LayoutIO.load("unresolved-sources", settings).setCollapsed(false);

		super.applySettings(settings);
	}
}
