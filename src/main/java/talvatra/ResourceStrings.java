/*
 * Fixed English labels for revision and login fields. The login label gets its colon from
 * LabelFactory.withColon.
 */
package talvatra;

public final class ResourceStrings
{
  public static String getHeadLabel()
  {
    return "HEAD";
  }

  public static String getRevisionLabel()
  {
    return "Revision";
  }

  public static String getUserNameLabel()
  {
    return "User Name";
  }

  public static String getPasswordLabel()
  {
    return "Password";
  }

  public static String getLoginLabel()
  {
    return LabelFactory.withColon( "Login" );
  }
}
