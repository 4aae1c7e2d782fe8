/*
 * Fixed English texts for the password settings and the master password dialog. Every getter
 * returns a constant string except two that build their text. The change label adds
 * DialogMessages' ellipsis to the change title, and the no-password warning inserts the store file
 * into its sentence.
 */
package talvatra;

import java.io.File;

public class PasswordTexts {
    /**
     * Returns the same text as getPasswordsGroupTitle.
     */
    public static String getPasswordsName() {
        return "Passwords";
    }

    public static String getPasswordsGroupTitle() {
        return "Passwords";
    }

    public static String getMasterPasswordTitle() {
        return "Master Password";
    }

    public static String getMasterPasswordDescription() {
        return "Configure the master password for the encrypted password store";
    }

    public static String getMasterPasswordInfo() {
        return "The master password is used to protect passwords and passphrases which are used to authenticate with servers.";
    }

    public static String getChangeMasterPasswordTitle() {
        return "Change Master Password";
    }

    public static String getChangeMasterPasswordLabel() {
        return DialogMessages.withEllipsis(getChangeMasterPasswordTitle());
    }

    public static String getChangeMasterPasswordDescription() {
        return "Change or reset the master password for the password store.";
    }

    public static String getUseMasterPasswordLabel() {
        return "Use the following master password";
    }

    /**
     * Returns the same text as getMasterPasswordTitle.
     */
    public static String getMasterPasswordLabel() {
        return "Master Password";
    }

    public static String getRetypeAgainLabel() {
        return "Retype Again";
    }

    public static String getNoMasterPasswordLabel() {
        return "Don't use a master password";
    }

    /**
     * The file is joined in through its toString, so a null storeFile appears as "null" in the
     * message.
     */
    public static String getNoMasterPasswordWarning(File storeFile) {
        return "Not using a master password makes your passwords and passphrases readable for everyone who has access to the password file located at " + storeFile + ". Use this option only if you are sure that this file is safe.";
    }
}
