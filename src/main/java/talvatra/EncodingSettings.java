package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the setting for encoding and EOL style for file reading and writing.
 */
public interface EncodingSettings
{
  /**
   * Returns the name of the used encoding.
   *
   * @return encoding
   */
  @Nullable
  String getEncoding();


  /**
   * Returns the used EOL style.
   *
   * @return EOL Style
   */
  @Nullable // treated as the default EOL style
  String getEolStyle();
}
