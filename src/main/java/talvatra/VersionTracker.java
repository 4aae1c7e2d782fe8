/*
 * Watches one TextPane's version to decide whether an editor event should refresh both side
 * refreshers. A lines listener records the current version after every line change, and the
 * tracker registers itself with the pane through addScrollListener. onEditor first aligns the
 * owner's history to the pane, then refreshes when the version equals the recorded one and
 * otherwise only records the new version.
 */
package talvatra;

class VersionTracker implements EditorListener {
	private long lastRevision;
	final AreaPanel owner;

	private VersionTracker(AreaPanel pane, TextPane buffer) {
		if (buffer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		owner = pane;
		lastRevision = -1;
		// The starting version is taken from the buffer, so a first event with no edit in between
		// refreshes.
		lastRevision = buffer.getVersion();
		buffer.addScrollListener(this);
		buffer.addLinesListener(change -> {
			if (buffer == null) {
				throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            }
			lastRevision = buffer.getVersion();
		});
	}

	@Override
	public void onEditor(SyntaxTextEditor buffer) {
		if (buffer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		// Each editor event aligns the other panes to this one.
		owner.history.alignBlock((BasePane) buffer);
		long version = buffer.getVersion();
		// Example: with 5 recorded, an event at version 5 refreshes both sides; an event at 6
		// stores 6 and skips the refresh, and the next event still at 6 refreshes.
		if (lastRevision == version) {
			owner.leftRefresher.refresh();
			owner.rightRefresher.refresh();
		} else {
			lastRevision = version;
		}
	}

	/**
	 * The marker is not read; it only selects this constructor, which forwards to the private one.
	 */
	VersionTracker(AreaPanel owner, TextPane buffer, AccessMarker marker) {
		this(owner, buffer);
	}
}
