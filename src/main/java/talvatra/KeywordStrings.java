/*
 * Fixed English texts of the keyword substitution action and dialog.
 */
package talvatra;

public final class KeywordStrings
{
  /**
   * Ellipsis-wrapped label. KeywordDialog uses getChangeName as its message and getChangeTitle as
   * its window title; the two return the same text.
   */
  public static String getKeywordSubstitutionTitle()
  {
    return DialogMessages.withEllipsis( "Keyword Substitution" );
  }

  public static String getChangeTitle()
  {
    return "Change Keyword Substitution";
  }

  public static String getChangeName()
  {
    return "Change Keyword Substitution";
  }

  public static String getSelectOptionHint()
  {
    return "Select the keyword substitution option to set or unset.";
  }

  public static String getDateLabel()
  {
    return "Date";
  }

  public static String getRevisionLabel()
  {
    return "Revision";
  }

  public static String getAuthorLabel()
  {
    return "Author";
  }

  public static String getUrlLabel()
  {
    return "URL";
  }

  public static String getIdLabel()
  {
    return "ID";
  }

  public static String getHeaderLabel()
  {
    return "Header";
  }
}
