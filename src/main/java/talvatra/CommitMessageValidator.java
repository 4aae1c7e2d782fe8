/*
 * Supplies a commit log message after checking each commit item for characters that some file
 * systems reject. validateItems skips flagged items, parses each remaining URL and passes its
 * revision string to validateFilename. getLogMessage wraps the checked TalvaTraException in a
 * RuntimeException, because its callback signature declares no checked exception. It returns an
 * empty string when no message was given.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.subversion.javahl.CommitItem;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.CommitMessageCallback;
import org.jetbrains.annotations.NotNull;

public class CommitMessageValidator implements CommitMessageCallback {
  /**
   * Characters forbidden in file names; the setting can replace this default list.
   */
  private static final String DISALLOWED_CHARACTERS = Settings.getString("commit.disallowedFilenameCharacters", "<>:\"/\\|?*");

  private String logMessage;

  public static void validateItems(Collection items) throws TalvaTraException {
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      CommitItem item = (CommitItem) iter.next();
      if (isExcludedItem(item)) {
        continue;
      }
      RepoUrl url;
      try {
        Log2.requireNonNull(item.getUrl(), "Url must be filled.");
        url = RepoUrl.parseCanonical(item.getUrl());
      } catch (SubversionException e) {
        //Should not happen, URLs produced by JavaHL should be valid
        throw new BugException("URLs produced by javahl should be valid: " + item.getUrl(), e);
      }
      String revisionString = url.getRevisionString();
      if (revisionString != null) {
        validateFilename(url, revisionString);
      }
    }
  }

  public static void validateFilename(@NotNull RepoUrl url, @NotNull String filename) throws TalvaTraException {
    for (int i = 0; i < filename.length(); i++) {
      char c = filename.charAt(i);
      // Characters with codes below 0x1f are rejected along with every listed character; for
      // example, a name containing '?' fails.
      if (c < 0x1f || DISALLOWED_CHARACTERS.indexOf(c) >= 0) {
        throw new TalvaTraException("URL '" + url.toDisplayString() + "' contains characters which can't " +
            "be used on certain file systems.");
      }
    }
  }

  public CommitMessageValidator() {
  }

  public CommitMessageValidator(String logMessage) {
    this.logMessage = logMessage;
  }

  @Override
  public String getLogMessage(Set commitItems) {
    try {
      validateItems(commitItems);
    } catch (TalvaTraException e) {
      throw new RuntimeException(e);
    }

    return this.logMessage != null ? this.logMessage : "";
  }

  private static boolean isExcludedItem(CommitItem item) {
    // Items whose state flags have the value-2 bit set are skipped by validateItems.
    return (item.getStateFlags() & 2) != 0;
  }
}
