/*
 * Folds the svn:keywords states of several files into one KeywordSettings. accept parses one
 * file's property, and merge must follow each accept. The first merge copies that file's flags;
 * later merges turn every disagreeing keyword into DONT_CHANGE.
 */
package talvatra;

final class KeywordAccumulator
{
  private final KeywordSettings settings = new KeywordSettings();
  private boolean seeded;
  private KeywordFlags firstKeywords;

  public KeywordAccumulator()
  {
  }


  public void accept( final PropertyEntry2 property )
  {
    if ( property == null )
    {
      firstKeywords = null;
      return;
    }

    firstKeywords = KeywordFormat.parse( property.getText() );
  }

  public KeywordSettings getSettings()
  {
    return settings;
  }

  /**
   * The first call always returns true. Later calls return false once all six keywords are
   * DONT_CHANGE. For example, file 1 expands only Author and file 2 only Date: Author and Date
   * become DONT_CHANGE, the other four stay UNSET, so the result is true.
   */
  public boolean merge()
  {
    if ( firstKeywords == null )
    {
      firstKeywords = KeywordFlags.NONE;
    }

    if ( !seeded )
    {
      settings.loadFrom( firstKeywords );
      seeded = true;
    }
    else
    {
      return settings.applyAndCheckChanged( firstKeywords );
    }

    return true;
  }
}
