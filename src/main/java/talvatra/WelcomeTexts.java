/*
 * Fixed English texts for the welcome dialog, holding its title, question, description and the
 * four option labels. The open-project label gets its colon from LabelFactory.withColon. These
 * texts are passed to the dialog constructor and to the option buttons.
 */
package talvatra;

public final class WelcomeTexts
{
  public static String getWelcomeTitle()
  {
    return "Welcome to TalvaTra";
  }

  public static String getOpenExistingLabel()
  {
    return "Open existing working copy";
  }

  public static String getCheckoutLabel()
  {
    return "Check out project from repository";
  }

  public static String getImportLabel()
  {
    return "Import project into repository";
  }

  public static String getOpenProjectLabel()
  {
    return LabelFactory.withColon( "Open existing project(s)" );
  }

  public static String getQuestionText()
  {
    return "What do you want to do?";
  }

  public static String getDescription()
  {
    return "Select whether to open an existing working copy, check out a new project from the repository, import a project into the repository or open a TalvaTra project.";
  }
}
