/*
 * Holds the single allowRootSelection preference and writes and reads it through the config
 * visitors under that same key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionGraphSettings implements Visitable {
	private boolean allowRootSelection;

	public boolean getAllowRootSelection() {
		return allowRootSelection;
	}

	public void setAllowRootSelection(boolean allowRootSelection) {
		this.allowRootSelection = allowRootSelection;
	}

	@Override
	public void accept(@NotNull ConfigWriter writer) {
		writer.setBoolean("allowRootSelection", allowRootSelection);
	}

	@Override
	public void accept(@NotNull ConfigReader reader) throws ConfigException {
		// The current value is passed as the fallback for the read.
		allowRootSelection = reader.getBoolean("allowRootSelection", allowRootSelection);
	}
}
