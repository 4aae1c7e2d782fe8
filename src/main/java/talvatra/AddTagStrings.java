/*
 * Fixed user-facing strings for the tag and branch dialogs; several pick tag or branch wording
 * from a flag.
 */
package talvatra;

public final class AddTagStrings {
	public static String getNameLabel()  {
		return "Name";
	}

	public static String getLocationLabel()  {
		return "Location";
	}

	/**
	 * Example: ("1.0", true) yields "Created branch 1.0."; AddTagDialog offers this as the
	 * suggested commit message.
	 */
	public static String createdMessage(String tagName, boolean branchNotTag) {
		StringBuilder s = new StringBuilder();
		s.append("Created ");
		if (branchNotTag) {
			s.append("branch");
		} else {
			s.append("tag");
		}
		s.append(' ');
		s.append(tagName);
		s.append('.');
		return s.toString();
	}

	/**
	 * The tag title with an ellipsis added by DialogMessages.
	 */
	public static String getLocalizedTitle() {
		return DialogMessages.withEllipsis(getTitleKey());
	}

	/**
	 * Returns the title text itself rather than a lookup key.
	 */
	public static String getTitleKey()  {
		return getAddTagTitle();
	}

	public static String getAddTagDescription()  {
		return "Tag the local working copy within the repository.";
	}

	public static String getAddTagTitle()  {
		return "Add Tag";
	}

	/**
	 * The branch title with an ellipsis added by DialogMessages.
	 */
	public static String getLocalizedBranchTitle() {
		return DialogMessages.withEllipsis(getBranchTitleKey());
	}

	public static String getBranchTitleKey()  {
		return getAddBranchTitle();
	}

	public static String getAddBranchDescription()  {
		return "Create a branch based on the local working copy within the repository.";
	}

	public static String getAddBranchTitle()  {
		return "Add Branch";
	}

	/**
	 * Heading of the Abort/Replace choice in AddTagDialog.
	 */
	public static String getExistingTargetPolicy(boolean branchNotTag) {
		return branchNotTag ? "If branch already exists" : "If tag already exists";
	}

	public static String getAbortLabel()  {
		return "Abort";
	}

	public static String getReplaceLabel()  {
		return "Replace existing one";
	}

	public static String getSourceLabel()  {
		return "Source";
	}

	public static String getSourceLocationLabel()  {
		return "Source Location";
	}

	public static String getRevisionLabel()  {
		return "Revision";
	}

	public static String getWorkingCopyLabel()  {
		return "Working Copy";
	}

	public static String getRepositoryRevisionLabel(boolean branchNotTag) {
		return branchNotTag ? "Repository Revision ('Server-side tag')" : "Repository Revision ('Server-side branch')";
	}
}
