/*
 * Supplies a user name and password for each URL and can prompt for new ones.
 */
package talvatra;

public interface Credentials extends SslConfigProvider {

	String getUserName(String url) throws AuthException;

	String getPassword(String url) throws AuthException;

	boolean promptCredentials(String url, String reason);
}
