/*
 * Table column that shows a repository profile's stored password, or a status description of it,
 * as text. getText casts the row to RepositoryProfile and calls formatCredentials, which gathers
 * entries through collectEntries, filters them and formats each one with formatCredential. The
 * sortByFlag field, set through setSortByFlag, decides both whether entries are filtered and
 * whether the raw password or the FileStatusUtils description is shown.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AuthenticationColumn extends AbstractTextColumn {
  private boolean sortByFlag;
  
  public AuthenticationColumn() {
    super(CredentialsStrings.getPasswordLabel());
  }
  
  @Nullable
  public String formatCredentials(@NotNull RepositoryProfile entry) {

    // The entries are copied into a mutable list because the filter below removes items through
    // the iterator. A profile with no username yields no entries, so its cell is null.
    List<CredentialEntry> entries = new ArrayList<CredentialEntry>(collectEntries(entry));
    if (entries.isEmpty()) {
      return null;
    }

    // Only while sortByFlag is set are entries dropped whose credential is neither locked nor
    // enabled. If that empties the list, control reaches the join branch and the result is an
    // empty string rather than null.
    if (this.sortByFlag) {
      for (final Iterator<CredentialEntry> iterator = entries.iterator(); iterator.hasNext();) {
        final CredentialEntry credentialEntry = iterator.next();
        if (!credentialEntry.getCredential().isLocked() && !credentialEntry.getCredential().isEnabled()) {
          iterator.remove();
        }
      }
    }
    
    if (entries.size() == 1) {
      return formatCredential(entries.get(0).getCredential());
    }
    else {
      // Each entry becomes "kind: value", and entries are separated by ", ". The empty flag keeps
      // the separator off the first entry, so two entries give "A: x, B: y".
      final StringBuilder buffer = new StringBuilder();
      boolean empty = true;
      for (CredentialEntry e : entries) {
        if (!empty) {
          buffer.append(", ");
        }
        buffer.append(e.getKind());
        buffer.append(": ");
        buffer.append(formatCredential(e.getCredential()));
        empty = false;
      }
      return buffer.toString();
    }
  }

  public boolean isSortByFlag() {
    return this.sortByFlag;
  }
  
  public void setSortByFlag(boolean state) {
    this.sortByFlag = state;
  }
  
  private String formatCredential(MasterPasswordPolicy credential) {
    if (this.sortByFlag) {
      return credential.getPassword();
    }
    else {
      return FileStatusUtils.describeStatus(credential);
    }
  }

  private static List<CredentialEntry> collectEntries(RepositoryProfile entry) {
    List<CredentialEntry> results = new ArrayList<CredentialEntry>();
    if (entry.getUsername() != null) {
      results.add(new CredentialEntry(entry.getPassword(), "SVN"));
    }
    return results;
  }

  @Override
  public String getText(@NotNull Object object) {
    return formatCredentials((RepositoryProfile) object);
  }
}
