/*
 * Fixed English captions for the credentials table's columns, buttons and save options, returned
 * by static getters so that callers fetch each caption by its purpose. getRepositoryLabel and
 * getRepositoryColumnLabel return the same text through separate getters.
 */
package talvatra;

public final class CredentialsStrings {

  public static String getDeleteLabel() {
    return "Delete";
  }

  public static String getShowPasswordsLabel() {
    return "Show Passwords";
  }

  public static String getRealmLabel() {
    return "Realm";
  }

  public static String getPasswordLabel() {
    return "Password/Passphrase";
  }

  public static String getRepositoryLabel() {
    return "Repository";
  }

  public static String getRepositoryColumnLabel() {
    return "Repository";
  }

  public static String getUserNameLabel() {
    return "User Name";
  }

  public static String getLastUsedLabel() {
    return "Last Used At";
  }
  
  public static String getSavePasswordLabel(){
    return "Save password";
  }
  
  public static String getSavePassphraseLabel() {
    return "Save passphrase";
  }

}
