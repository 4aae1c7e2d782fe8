/*
 * Holds two revision graph flags, both true until changed, and saves or loads them as booleans
 * through the configuration writer and reader under keys equal to the field names.
 */
package talvatra;

/**
 * Configuration for the revision graph.
 */
public final class GraphSettings implements Visitable {

	/**
	 * Whether nodes of the same location are joined.
	 */
	private boolean joinSameLocations = true;

	/**
	 * Whether dead tags and branches are shown.
	 */
	private boolean showDeadTagsAndBranches = true;

	public boolean isJoinSameLocations() {
		return joinSameLocations;
	}

	public void setJoinSameLocations(final boolean joinSameLocations) {
		this.joinSameLocations = joinSameLocations;
	}

	public boolean isShowDeadTagsAndBranches() {
		return showDeadTagsAndBranches;
	}

	public void setShowDeadTagsAndBranches(final boolean showDeadTagsAndBranches) {
		this.showDeadTagsAndBranches = showDeadTagsAndBranches;
	}

	@Override
	public void accept(final ConfigWriter cw) {

		if (cw == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}

		// These key strings are the stored names, so renaming one stops previously saved values
		// for it from being read back.
		cw.setBoolean("joinSameLocations", joinSameLocations);
		cw.setBoolean("showDeadTagsAndBranches", showDeadTagsAndBranches);
	}

	@Override
	public void accept(final ConfigReader cr) throws ConfigException {

		if (cr == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
		}

		// Each key here must match the one written in the writer overload, and the current field
		// value is passed along with it.
		joinSameLocations = cr.getBoolean("joinSameLocations", joinSameLocations);
		showDeadTagsAndBranches = cr.getBoolean("showDeadTagsAndBranches", showDeadTagsAndBranches);
	}
}
