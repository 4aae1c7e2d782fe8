/*
 * Immutable pair of a MasterPasswordPolicy credential and the kind label, such as "SVN", that
 * AuthenticationColumn prints before it.
 */
package talvatra;

final class CredentialEntry {
  
  private final MasterPasswordPolicy credential;
  private final String kind;

  public CredentialEntry(final MasterPasswordPolicy credential, final String kind) {
    this.credential = credential;
    this.kind = kind;
  }
  
  public MasterPasswordPolicy getCredential() {
    return this.credential;
  }
  
  public String getKind() {
    return this.kind;
  }

}
