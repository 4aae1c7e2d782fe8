/*
 * Supplies the fixed English texts of the import dialogs: directory selection, repository and
 * location choice, project creation, and two confirmation prompts. The prompts cover a location
 * not named 'trunk' and a non-empty target. All methods are static and return literals, except
 * getTitle.
 */
package talvatra;

public final class ImportStrings
{
  public static String getTitle()
  {
    // Wraps getRawTitle with DialogMessages.withEllipsis; callers that need the bare title use
    // getRawTitle.
    return DialogMessages.withEllipsis( getRawTitle() );
  }

  public static String getRawTitle()
  {
    return "Import Into Repository";
  }

  public static String getActionName()
  {
    return "Import";
  }

  public static String getLocalDirectoryLabel()
  {
    return "Local Directory";
  }

  public static String getSelectDirectoryHint()
  {
    return "Select the unversioned directory which should be imported into the repository.";
  }

  public static String getDirectoryLabel()
  {
    return "Directory";
  }

  public static String getInvalidDirectoryMessage()
  {
    return "Please select a valid and existing directory.";
  }

  public static String getRepositoryHint()
  {
    return "Choose into what repository the specified directory should be imported.";
  }

  public static String getLocationLabel()
  {
    return "Location";
  }

  public static String getLocationHint()
  {
    return "Choose the import location. Usually this is a directory named 'trunk'. Optionally create new directories within the repository.";
  }

  /**
   * Title, question and advice text of the prompt for a location not named 'trunk';
   * getContinueLabel returns "Continue", presumably for that same prompt.
   */
  public static String getNoTrunkTitle()
  {
    return "No Directory 'trunk' Selected";
  }

  public static String getNotTrunkQuestion()
  {
    return "Are you sure to select a directory not named 'trunk'?";
  }

  public static String getTrunkAdvice()
  {
    return "If you want to follow the subversion standard, you should select a directory named 'trunk' to import.";
  }

  public static String getContinueLabel()
  {
    return "Continue";
  }

  public static String getProjectLabel()
  {
    return "Project";
  }

  public static String getProjectHint()
  {
    return "Decide whether to create a TalvaTra project for later usage.";
  }

  /**
   * Title, question and advice text of the prompt for importing into a non-empty repository
   * directory.
   */
  public static String getNonEmptyTitle()
  {
    return "Import to non-empty directory";
  }

  public static String getNonEmptyQuestion()
  {
    return "Do you really want to import into a non-empty repository directory?";
  }

  public static String getNonEmptyAdvice()
  {
    return "The import is designed to create new projects/modules in the repository, so you usually will import into a new, empty directory. Otherwise, you probably want to Check Out an already existing project.";
  }
}
