/*
 * Holds a collapsed and an expanded panel state plus the expanded main component's width and
 * height, and writes or reads them as configuration entries under four fixed keys. The getters
 * create an empty PanelState on first use.
 */
package talvatra;

import com.miratra.app.gui.PanelState;

import org.jetbrains.annotations.NotNull;

public class SplitState implements Visitable {
	private PanelState collapsedState;
	private PanelState expandedState;
	private int expandedWidth;
	private int expandedHeight;
	public PanelState getCollapsedState() {
		if (collapsedState == null) {
			collapsedState = new PanelState();
		}
		return collapsedState;
	}
	public PanelState getExpandedState() {
		if (expandedState == null) {
			expandedState = new PanelState();
		}
		return expandedState;
	}
	@Override
	public void accept( @NotNull final ConfigWriter configStore ) throws ConfigException {
		// A state never requested through its getter or read from configuration is still null when
		// written here.
		configStore.setNode("collapsed", collapsedState);
		configStore.setNode("expanded", expandedState);
		configStore.setInteger("expandedMainComponentWidth", expandedWidth);
		configStore.setInteger("expandedMainComponentHeight", expandedHeight);
	}
	@Override
	public void accept( @NotNull final ConfigReader configStore ) throws ConfigException {
		// Reads the same four keys the writer uses, passing each field's current value along with
		// its key.
		collapsedState = (PanelState)configStore.getNode("collapsed", collapsedState);
		expandedState = (PanelState)configStore.getNode("expanded", expandedState);
		expandedWidth = configStore.getInteger("expandedMainComponentWidth", expandedWidth);
		expandedHeight = configStore.getInteger("expandedMainComponentHeight", expandedHeight);
	}
}
