package talvatra;

/**
 * Represents the context of a copy operation.
 */
final class CopyOrigin implements RevisionGraphLocation {

	/**
	 * Identifies the location of the origin.
	 */
	private final BranchLocation info;

	/**
	 * The revision in which the copy was deleted, or null if it still exists.
	 */
	private final Long deadRevision;

	/**
	 * The key that can be used to obtain the corresponding revision node.
	 */
	private final RevisionedPath revision;

	/**
	 * Creates a new instance.
	 *
	 * @param info
	 *            the location
	 * @param revision
	 *            the revision corresponding to this node
	 * @param deletedAt
	 *            the revision that marks the deletion of this copy
	 */
	public CopyOrigin(final BranchLocation info, final RevisionedPath revision, final Long deletedAt) {

		this.info = info;
		deadRevision = deletedAt;
		this.revision = revision;
	}

	/**
	 * Returns the text to display for this copy.
	 *
	 * @return the location's text (never null)
	 */
	@Override
	public String getText() {

		// For example, a branch named b copied at r42 and later deleted shows "b (42), DEAD". The
		// number is the copy revision, not the deletion revision.
		String text = info.getBranchName() + " (" + revision.getRevision() + ")" + (deadRevision != null ? ", DEAD" : "");
		if (text == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return text;
		}
	}

	/**
	 * Returns true if this node is special.
	 *
	 * @return whether this node is the first node
	 */
	@Override
	public boolean isStartOnly() {
		return false;
	}

	/**
	 * Returns true if this node is special.
	 *
	 * @return whether this node is the last node
	 */
	@Override
	public boolean isEndOnly() {
		return false;
	}

	/**
	 * Returns whether the copy is a tag.
	 *
	 * @return true if the location is a tag
	 */
	@Override
	public boolean isLoop() {
		// Only TAG locations count as loops, which GraphPalette paints in the highlight color and
		// which are always collapsed, whatever includeNonTags says.
		return info.getKind() == BranchKind.TAG;
	}

	/**
	 * Returns the revision in which the copy was deleted.
	 *
	 * @return the deletion revision or null
	 */
	@Override
	public Long getRevision() {
		// This returns the deletion revision, not the copy revision; the copy revision is
		// available through getRevisionKey. A null result means the copy still exists.
		return deadRevision;
	}

	/**
	 * Returns the location identified by this endpoint.
	 *
	 * @return the location described by this endpoint
	 */
	@Override
	public BranchLocation getLocation() {
		return info;
	}

	/**
	 * Returns a key that identifies the corresponding revision node.
	 *
	 * @return the revision key
	 */
	public RevisionedPath getRevisionKey() {
		return revision;
	}
}
