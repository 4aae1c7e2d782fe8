/*
 * User-name column for repository profiles. getText shows the profile's user name, or the fixed
 * text "<Anonymous>" when no name is stored.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class NameColumn extends AbstractTextColumn {
  public NameColumn() {
    super(CredentialsStrings.getUserNameLabel());
  }
  
  public String getNameText(@NotNull RepositoryProfile credential) {
    final String name = credential.getUsername();
    return name != null ? name : "<Anonymous>";
  }

  @Override
  public String getText(@NotNull Object object) {
    return getNameText((RepositoryProfile) object);
  }
}
