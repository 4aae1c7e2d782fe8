/*
 * Static English UI texts for configuring and dismissing tag-branch layouts; most return fixed
 * strings, while the configure button label, the dismiss label and the dismiss confirmation are
 * built from other helpers.
 */
package talvatra;

public final class TagBranchLayoutStrings
{
  public static String getConfigureTitle()
  {
    return "Configure Tag-Branch-Layout";
  }

  public static String getUseLayoutHeading()
  {
    return "Use the following layout";
  }

  public static String getDisableLayoutText()
  {
    return "Do not work with tags and branches for this project root";
  }

  public static String getProjectRootLabel()
  {
    return "Project Root";
  }

  public static String getTrunkLabel()
  {
    return "Trunk";
  }

  public static String getBranchesLabel()
  {
    return "Branches";
  }

  public static String getTagsLabel()
  {
    return "Tags";
  }

  public static String getConfigureDescriptionTitle()
  {
    return "Configure the tag-branch-layout";
  }

  public static String getConfigureDescription()
  {
    return "Define where the trunk, branches and tags for the project are located in the repository.";
  }

  public static String getRelativePathHint()
  {
    return "Trunk, branches and tags must be specified relative to the above Project Root.";
  }

  public static String getWildcardHint()
  {
    // Multiple branch or tag paths are entered comma-separated; TagBranchLayout keeps them as
    // ordered pattern lists.
    return "For 'Branches' and 'Tags' you can specify multiple paths, separated by comma. Wildcard symbols '*' and '?' are allowed. The paths are evaluated in the specified order.";
  }

  public static String getConfigureLayoutButton()
  {
    return DialogMessages.withEllipsis("Configure Layout");
  }

  public static String getDismissLayoutLabel()
  {
    // Returns the title text, so the label and the title always read the same.
    return getDismissLayoutTitle();
  }

  public static String getDismissLayoutTitle()
  {
    return "Dismiss Layout";
  }

  public static String getDismissConfirmation(RepoUrl url)
  {
    // The URL is formatted with the default PathFormatter and placed before the closing question
    // mark.
    return "Do you really want to dismiss the Tag-Branch-Layout for " +
        PathFormatter.DEFAULT.format(url) +
        "?";
  }

  public static String getDismissButton()
  {
    return "Dismiss";
  }

  public static String getDismissHint()
  {
    return "Dismissing a layout can be necessary to get rid of a \"deeper\" layout in favor of its parent layout.";
  }

  public static String getDefaultConfigLabel()
  {
    return "Make this configuration the default";
  }

}
