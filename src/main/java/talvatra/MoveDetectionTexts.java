/*
 * User-visible strings for move detection. getTitle and getAlternativesTitle add an ellipsis
 * through DialogMessages for menu-style titles. Most methods return fixed literals.
 */
package talvatra;

public final class MoveDetectionTexts
{
  public static String getTitle()
  {
    return DialogMessages.withEllipsis(getName());
  }

  public static String getName()
  {
    return "Detect Moves";
  }

  public static String getNoMovesMessage()
  {
    return "No potentially moved files could be detected.";
  }

  public static String getNoCandidatesMessage()
  {
    return "Either no unversioned file is similar enough to the pristine copy of a missing one or none of these types could be found.";
  }

  public static String getSourceColumn()
  {
    return "Source";
  }

  public static String getTargetColumn()
  {
    return "Target";
  }

  public static String getSimilarityColumn()
  {
    return "Similarity";
  }

  public static String getSourcePathColumn()
  {
    return "Source Path";
  }

  public static String getTargetPathColumn()
  {
    return "Target Path";
  }

  public static String getColumnsHelp()
  {
    // The column names are built in rather than repeated, so renaming a column also updates this
    // help text.
    return "The table columns '" + getSourceColumn() + "' and '" + getSourcePathColumn() + "' are empty if the name or path did not change.";
  }

  public static String getAlternativesName()
  {
    return "Alternatives";
  }

  public static String getAlternativeSourcesTitle()
  {
    return "Alternative Sources";
  }

  public static String getAlternativesTitle()
  {
    return DialogMessages.withEllipsis("Alternatives");
  }

  public static String getCompareName()
  {
    return "Compare";
  }
}
