package talvatra;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Gives the same user and password to every proxy authentication request; servers get none.
 */
final class ProxyAuthenticator extends Authenticator {
  final String userName;
  final String password;

  ProxyAuthenticator(String userName, String password) {
    super();
    this.userName = userName;
    this.password = password;
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    if (getRequestorType() != RequestorType.PROXY) {
      return null;
    }
    // Throws if password is null.
    return new PasswordAuthentication(userName, password.toCharArray());
  }
}
