/*
 * Supplies the display texts used by the checkout dialogs, pages and confirmations.
 */
package talvatra;

public final class CheckoutStrings {
	/**
	 * Messages.withEllipsis adds the ellipsis that marks a title opening a further dialog.
	 */
	public static String checkOutTitle() { return Messages.withEllipsis("Check Out"); }
	/**
	 * Title of every confirmation in CheckoutJob.confirmCheckoutScope and of the parent-path
	 * dialog in confirmAndCheckOut.
	 */
	public static String checkOutProjectTitle() { return "Check Out Project"; }
	/**
	 * The texts from here on label and explain the choice of source location and local target
	 * directory.
	 */
	public static String locationLabel() { return "Location"; }
	public static String selectSourceText() { return "Select the file or directory you want to check out."; }
	public static String localDirectoryLabel() { return "Local Directory"; }
	public static String localDirectoryHint() { return "Enter or select a local directory, where the checked out project should be stored."; }
	public static String localDirectoryTitle() { return "Local Directory"; }
	/**
	 * Note shown when checking out directly into the chosen directory rather than a subdirectory.
	 */
	public static String directFinalDirectoryNote() { return "Checkout will be performed directly into the following final directory. If it does not exist yet, it will be created automatically."; }
	/**
	 * Validation messages for an unusable directory or subdirectory.
	 */
	public static String invalidDirectoryMessage() { return "Please choose a valid directory."; }
	public static String invalidSubdirectoryMessage() { return "Please enter a valid subdirectory."; }
	/**
	 * Quotes the path, so "trunk" gives withSpacedEllipsis applied to "Checking out 'trunk'". The
	 * formatted URL comes from CheckoutJob.execute.
	 */
	public static String checkingOutMessage(String path) { return Messages.withSpacedEllipsis("Checking out \'" + path + '\''); }
	public static String exportingMessage(String path) { return Messages.withSpacedEllipsis("Exporting \'" + path + '\''); }
	public static String checkoutDirectoryLabel() { return "Checkout Directory"; }
	public static String projectLabel() { return "Project"; }
	/**
	 * The texts from here to recursiveOption describe the checkout mode and its options.
	 */
	public static String checkoutModeHint() { return "Select whether to checkout a working copy or to export files only."; }
	public static String checkOutWorkingCopyOption() { return "Check out a working copy"; }
	/**
	 * The escaped quotes put ".svn" in double quotes in the displayed text.
	 */
	public static String exportOnlyOption() { return "Export only (don\'t create a working copy or a working copy metadata directory, i.e. \".svn\")"; }
	public static String useEolLabel() { return "Use EOL"; }
	public static String checkoutDepthLabel() { return "Checkout Depth"; }
	public static String forceOverwriteOption() { return "Overwrite locally existing files (\"Force\")"; }
	public static String recursiveOption() { return "Check out recursively"; }
	/**
	 * The confirmation texts from here to trunkTagBranchHint are shown by confirmCheckoutScope.
	 * The whole-repository text pairs with usuallyProjectText, and the others with
	 * trunkTagBranchHint.
	 */
	public static String confirmWholeRepositoryText() { return "Do you really want to check out the whole repository?"; }
	public static String usuallyProjectText() { return "Usually you will only check out a certain project of the repository."; }
	/**
	 * repositoryName is the last path segment of the URL being checked out.
	 */
	public static String confirmWholeProjectText(String repositoryName) { return "Do you really want to check out the whole project \'" + repositoryName + "\'?"; }
	public static String confirmAllBranchesText() { return "Do you really want to check out all branches?"; }
	public static String confirmAllTagsText() { return "Do you really want to check out all tags?"; }
	public static String trunkTagBranchHint() { return "Usually the trunk, a tag or a branch is checked out. This will prevent your working copy from growing rapidly and you can easily Switch to other locations later on."; }
	/**
	 * Label of the confirming button in each confirmCheckoutScope dialog.
	 */
	public static String checkOutAction() { return "Check Out"; }
	public static String checkingLayoutMessage() { return Messages.withEllipsis("Checking repository layout"); }
	/**
	 * This question and parentDirectoryWarning make up the dialog in
	 * CheckoutJob.confirmAndCheckOut.
	 */
	public static String confirmParentPathText() { return "Do you want to additionally check out the path up to the project root?"; }
	/**
	 * Places the selected directory and the project root in separate blocks, each preceded by a
	 * blank line.
	 */
	public static String parentDirectoryWarning(String selectedDirectory, String projectRoot) {
		return "You have selected a sub-directory of your project. To use certain features, like tags, it\'s recommended to also check out parent directories up to your project root non-recursively. This will also allow you to fetch more parts of your project later.\n\nSelected directory:\n" + selectedDirectory + "\n\nProject root (to be checked out non-recursively):\n" + projectRoot;
	}
}
