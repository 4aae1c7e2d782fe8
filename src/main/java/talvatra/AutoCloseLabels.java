/*
 * Returns fixed English UI labels; the seconds label inserts the count, so 5 gives "Close
 * automatically in 5 seconds".
 */
package talvatra;

final class AutoCloseLabels
{
  public static String autoCloseOnSuccessLabel()
  {
    return "Close automatically on success";
  }

  public static String autoCloseInSecondsLabel(int seconds)
  {
    return "Close automatically in " + seconds + " seconds";
  }

  public static String fileLabel()
  {
    return "File";
  }
}
