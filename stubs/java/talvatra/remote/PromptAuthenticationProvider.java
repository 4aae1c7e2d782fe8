// Part of the stand-in for JavaHL's native remote session: hands SVNKit's requests for credentials
// on to the program's JavaHL AuthnCallback, as the native session would prompt through it.
package talvatra.remote;

import java.lang.reflect.Field;

import org.apache.subversion.javahl.callback.AuthnCallback;
import org.tmatesoft.svn.core.internal.util.SVNSSLUtil;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationProvider;
import org.tmatesoft.svn.core.auth.SVNAuthentication;
import org.tmatesoft.svn.core.auth.SVNPasswordAuthentication;
import org.tmatesoft.svn.core.auth.SVNSSHAuthentication;
import org.tmatesoft.svn.core.auth.SVNUserNameAuthentication;
import talvatra.AuthnCallbackAdapter;

/**
 * User names and passwords (also for svn+ssh) are asked for through the callback; a cancelled
 * prompt gives none. An unknown svn+ssh host key is asked about through the program's prompt.
 * SVNKit offers a server certificate only in a form the callback's certificate prompt cannot take,
 * so a certificate that Java and the Subversion configuration do not already trust is rejected.
 */
final class PromptAuthenticationProvider implements ISVNAuthenticationProvider {

    private final AuthnCallback callback;

    PromptAuthenticationProvider(AuthnCallback callback) {
        this.callback = callback;
    }

    @Override
    public SVNAuthentication requestClientAuthentication(String kind, SVNURL url, String realm, SVNErrorMessage errorMessage,
                                                         SVNAuthentication previousAuth, boolean authMayBeStored) {
        // The first request offers the URL's user name (svn+ssh://USER@host), a repeated one the name last tried.
        String previousUser = previousAuth == null ? url.getUserInfo() : previousAuth.getUserName();
        if (ISVNAuthenticationManager.USERNAME.equals(kind)) {
            AuthnCallback.UsernameResult result = callback.usernamePrompt(realm, authMayBeStored);
            if (result == null) {
                return null;
            }
            return SVNUserNameAuthentication.newInstance((String) read(result, "identity"), (Boolean) read(result, "save"), url, false);
        }
        if (ISVNAuthenticationManager.PASSWORD.equals(kind) || ISVNAuthenticationManager.SSH.equals(kind)) {
            AuthnCallback.UserPasswordResult result = callback.userPasswordPrompt(realm, previousUser, authMayBeStored);
            if (result == null) {
                return null;
            }
            String user = (String) read(result, "identity");
            String secret = (String) read(result, "secret");
            char[] password = secret == null ? new char[0] : secret.toCharArray();
            boolean save = (Boolean) read(result, "save");
            if (ISVNAuthenticationManager.SSH.equals(kind)) {
                return SVNSSHAuthentication.newInstance(user, password, -1, save, url, false);
            }
            return SVNPasswordAuthentication.newInstance(user, password, save, url, false);
        }
        // Any other kind, such as an SSL client certificate, gets no credentials here, whereas
        // JavaHL's native session asks for a client certificate and its passphrase through the
        // callback's own prompts.
        return null;
    }

    @Override
    public int acceptServerAuthentication(SVNURL url, String realm, Object certificate, boolean resultMayBeStored) {
        // An svn+ssh host key comes as its bytes; the program's prompt shows its fingerprint.
        if (certificate instanceof byte[] && callback instanceof AuthnCallbackAdapter
                && ((AuthnCallbackAdapter) callback).promptServerKey(realm, "The '" + url.getHost() + "' server's key fingerprint is:\n"
                        + SVNSSLUtil.getFingerprint((byte[]) certificate, "MD5"))) {
            return ACCEPTED;
        }
        return REJECTED;
    }

    /**
     * JavaHL's results keep their values in protected fields without getters.
     */
    private static Object read(AuthnCallback.AuthnResult result, String name) {
        try {
            Field field = AuthnCallback.AuthnResult.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
