/*
 * Implements SVNKit's prompt interface by forwarding user name and password requests and host key
 * questions to an AuthnCallbackAdapter. Each answer is kept in three fields that SVNKit reads back
 * through getUsername, getPassword and userAllowedSave, so the getters report the last prompt that
 * returned true. promptSSH records the realm of a successful svn+ssh login, so the next user name
 * request for that realm is answered from the stored values without asking again. Key file,
 * passphrase, port and free-form questions get no answer here.
 */
package talvatra;

import java.lang.reflect.Field;

import org.apache.subversion.javahl.callback.AuthnCallback;
import org.apache.subversion.javahl.callback.UserPasswordCallback;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.javahl17.UserPasswordSSHCallback;

/**
 * Hands the program's authentication prompts to SVNKit, whose JavaHL client takes its prompts only
 * in the older {@link UserPasswordCallback} form. User name and password prompts go to the
 * {@link AuthnCallback}; SVNKit gives a server certificate only as text, which the certificate
 * prompt cannot show, so an untrusted certificate is rejected. SVNKit asks for a user name alone
 * through the same prompt as for a user name and password.
 */
final class AuthnPromptBridge implements UserPasswordSSHCallback {
    @NotNull
    private final AuthnCallbackAdapter callback;
    /**
     * These three hold the answer of the last prompt that returned true; a prompt returning false
     * leaves them unchanged.
     */
    private String username;
    private String password;
    private boolean save;
    /**
     * The realm of the svn+ssh login just given, whose user name SVNKit asks for next.
     */
    private String sshRealm;

    AuthnPromptBridge(@NotNull AuthnCallbackAdapter callback) {
        this.callback = callback;
    }

    @Override
    public int askTrustSSLServer(String info, boolean allowPermanently) {
        return Reject;
    }

    @Override
    public boolean prompt(String realm, String username) {
        // The two-argument form is handled as one where saving is not allowed.
        return prompt(realm, username, false);
    }

    @Override
    public boolean prompt(String realm, String username, boolean maySave) {
        // A local (file://) repository asks only for the name commits are recorded under. Its realm
        // is the repository's UUID, not a "<url> name" server realm or an svn+ssh URL, and
        // Subversion records the user running it, whose name SVNKit passes in, without prompting.
        if (!realm.startsWith("<") && !realm.contains("://") && username != null) {
            this.username = username;
            this.password = null;
            this.save = false;
            return true;
        }
        // Once logged in to an svn+ssh server, SVNKit asks for the name commits are recorded under,
        // in the login's realm: it is the login's user.
        if (realm.equals(sshRealm)) {
            // Returns true without touching the fields, which hands back the user name stored by
            // the login that set sshRealm.
            return true;
        }
        final AuthnCallback.UserPasswordResult result = callback.userPasswordPrompt(realm, username, maySave);
        if (result == null) {
            return false;
        }
        // The field names are those declared on AuthnCallback.AuthnResult; read throws
        // BugException if one of them is missing.
        this.username = (String) read(result, "identity");
        this.password = (String) read(result, "secret");
        this.save = (Boolean) read(result, "save");
        return true;
    }

    /**
     * SVNKit asks for svn+ssh logins here, also again after the server refused one (through
     * {@link #prompt(String, String, boolean)} it asks only once), so the repeated request for the
     * realm tells the program's prompt that the stored values failed. A login is a password; the
     * port is the URL's.
     */
    @Override
    public boolean promptSSH(String realm, String username, int port, boolean maySave) {
        // Cleared first so that a failed or cancelled login leaves no realm that prompt would
        // answer without asking.
        sshRealm = null;
        if (!prompt(realm, username, maySave)) {
            return false;
        }
        sshRealm = realm;
        return true;
    }

    @Override
    public String getSSHPrivateKeyPath() {
        return null;
    }

    @Override
    public String getSSHPrivateKeyPassphrase() {
        return null;
    }

    @Override
    public int getSSHPort() {
        return -1;
    }

    /**
     * SVNKit asks this only whether an svn+ssh server's host key is trusted.
     */
    @Override
    public boolean askYesNo(String realm, String question, boolean yesIsDefault) {
        return callback.promptServerKey(realm, question);
    }

    @Override
    public String askQuestion(String realm, String question, boolean showAnswer) {
        return null;
    }

    @Override
    public String askQuestion(String realm, String question, boolean showAnswer, boolean maySave) {
        return null;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public boolean userAllowedSave() {
        return save;
    }

    /**
     * The results keep their values in protected fields without getters.
     */
    private static Object read(@NotNull AuthnCallback.AuthnResult result, @NotNull String name) {
        try {
            final Field field = AuthnCallback.AuthnResult.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(result);
        } catch (ReflectiveOperationException e) {
            throw new BugException(e);
        }
    }
}
