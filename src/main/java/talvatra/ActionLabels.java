/*
 * Central source of the fixed English user-interface text for log and revision actions: labels,
 * names, descriptions, titles and dialog strings. Every method is static and returns a literal, a
 * concatenation, or a value from DialogMessages, RevisionActionLabels or SaveAsStrings. Several
 * label methods are built on a matching name method, so editing the name changes both the plain
 * name and the derived label.
 */
package talvatra;

public final class ActionLabels {
  public static String getLogLabel() {
    return "Log";
  }

  public static String getCompareWithWorkingCopyLabel() {
    return "Compare with Working Copy";
  }

  public static String getMergeRevisionLabel() {
    // Passes the bare text through DialogMessages.withEllipsis, the same step the other label
    // methods below use for their text.
    return DialogMessages.withEllipsis("Merge Revision");
  }

  public static String getRollbackRevisionLabel() {
    return DialogMessages.withEllipsis("Rollback Revision");
  }

  public static String getRollbackLabel() {
    return "Rollback";
  }

  public static String getRollbackDescription() {
    return "Rollback selected revision in working copy.";
  }

  public static String getShowChangesLabel() {
    return "Show Changes";
  }

  public static String getChangesLabel() {
    return "Changes";
  }

  public static String getShowChangesDescription() {
    return "Show the changes of the selected revision(s).";
  }

  public static String getSkipUnchangedLabel() {
    return "Skip Unchanged Revisions";
  }

  public static String getStopForCopiedLabel() {
    return "Stop for Copied Revisions";
  }

  public static String getLoadPropertiesLabel() {
    return "Load Properties";
  }

  public static String getLoadMergedRevisionsLabel() {
    return "Load Merged Revisions";
  }

  public static String getChangeCommitMessageLabel() {
    // Built from getChangeCommitMessageName rather than a second literal, so the name and this
    // label always share the same base text.
    return DialogMessages.withEllipsis(getChangeCommitMessageName());
  }

  public static String getChangeCommitMessageName() {
    return "Change Commit Message";
  }

  public static String getChangeCommitMessageTitle(long revision) {
    // Appends the revision by plain string concatenation, so revision 1234 gives the literal, a
    // space and 1234; zero or negative values are printed as they are.
    return "Change commit message for revison " + revision;
  }

  public static String getChangeCommitMessageWarning() {
    return "Changing the commit message requires rebuilding the Log Cache for all TalvaTra clients accessing this repository.";
  }

  public static String getCopyMessageLabel() {
    return "Copy Message";
  }

  public static String getCopyRevisionLabel() {
    return "Copy Revision";
  }

  public static String getRevisionActionPrimaryLabel() {
    // These three forward to RevisionActionLabels, so their text is defined there and not in this
    // class.
    return RevisionActionLabels.getPrimaryLabel();
  }

  public static String getRevisionActionSecondaryLabel() {
    return RevisionActionLabels.getSecondaryLabel();
  }

  public static String getRevisionActionTertiaryLabel() {
    return RevisionActionLabels.getTertiaryLabel();
  }

  public static String getLogActionLabel() {
    // Derived from getLogName, not from getLogLabel, although both return the same literal;
    // changing one of them leaves the other untouched.
    return DialogMessages.withEllipsis(getLogName());
  }

  public static String getLogName() {
    return "Log";
  }

  public static String getCompareTitle() {
    return "Compare";
  }

  public static String getCompareTooltip() {
    return "Compare";
  }

  public static String getCompareDescription() {
    return "Compare the selected file with its state before the operation.";
  }

  public static String getLogDescription() {
    return "Show the log for the selected file.";
  }

  public static String getAnnotateLabel() {
    // Derived from getAnnotateName through withEllipsis, like the other name-and-label pairs here.
    return DialogMessages.withEllipsis(getAnnotateName());
  }

  public static String getAnnotateName() {
    return "Annotate";
  }

  public static String getAnnotateDescription() {
    return "Show an annotated view for the selected file.";
  }

  public static String getSaveAsTitleLabel() {
    // The three save-as getters forward to SaveAsStrings and hold no text of their own.
    return SaveAsStrings.getSaveAsTitle();
  }

  public static String getSaveAsActionLabel() {
    return SaveAsStrings.getSaveAsAction();
  }

  public static String getSaveAsDescriptionLabel() {
    return SaveAsStrings.getSaveAsDescription();
  }

  public static String getOpenLabel() {
    return "Open";
  }

  public static String getCopyNameLabel() {
    return "Copy Name";
  }

  public static String getCopyPathLabel() {
    return "Copy Path";
  }

  public static String getShowOnlyBelowLabel() {
    return "Show Only Entries Below Selected Directory";
  }

  public static String getExportLabel() {
    // Uses getExportToFileName as its base text, not getExportName.
    return DialogMessages.withEllipsis(getExportToFileName());
  }

  public static String getExportToFileName() {
    return "Export to File";
  }

  public static String getExportName() {
    return "Export";
  }

  public static String getExportDescription() {
    return "Export log information to file";
  }

  public static String getExportFileDescription() {
    return "Select the output file and format to write the log contents.";
  }

  public static String getCompareRevisionsLabel() {
    return "Compare Revisions";
  }

  public static String getDismissLayoutTitle() {
    return "Dismiss Tag-Branch-Layout";
  }

  /**
   * For example, "Do you want to dismiss the tag-branch-layout for svn://host/repo?".
   */
  public static String getDismissConfirmation(RepoUrl root) {
    // The URL part comes from RepoUrl.toDisplayString; a null root throws a NullPointerException
    // on this line.
    return "Do you want to dismiss the tag-branch-layout for " + root.toDisplayString() + "?";
  }

  public static String getDismissHint() {
    return "The layout can be configured again later.";
  }

  public static String getDismissButton() {
    return "Dismiss";
  }
}
