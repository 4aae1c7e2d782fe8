/*
 * Holds the pane layout mode, which starts as LEFT_MERGE_RIGHT, and stores it in settings under
 * the key sLayout.
 */
package talvatra;

public final class LayoutSettings implements Visitable {
	private LayoutMode layout = LayoutMode.LEFT_MERGE_RIGHT;

	public LayoutMode getLayout() {
		return layout;
	}

	public void setLayout(LayoutMode layout) {
		this.layout = layout;
	}

	@Override
	public void accept(ConfigWriter writer) {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		SettingsCodec.putTypeKey(writer, "sLayout", layout);
	}

	public static LayoutSettings load(ConfigReader reader, String id) throws ConfigException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (id == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// load returns null both when the id has no node and when the node is of another type, so
		// callers cannot tell the two apart.
		Visitable node = reader.getNode(id, null);
		if (!(node instanceof LayoutSettings)) {
			return null;
		}
		return (LayoutSettings)node;
	}

	@Override
	public void accept(ConfigReader reader) {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The current layout is passed as the default value for this lookup.
		layout = (LayoutMode)SettingsCodec.findTypeKeyOfType(reader, "sLayout", layout, LayoutMode.class);
	}
}
