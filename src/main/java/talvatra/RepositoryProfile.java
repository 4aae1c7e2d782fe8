/*
 * Stores one credential profile for an authentication realm: the realm, a set of users, an
 * optional username and password, last-used time and an accepted flag. Reading also takes a URL,
 * protocol, name and SSH connector from the stored data; writing stores only the realm, users,
 * username, password, time and flag. The password object comes from the codec, either when read or
 * lazily in getPassword, and is written back through the same codec. When a URL is known after
 * reading, its encoded form becomes the realm. The owning store calls getRealm and the realm-user
 * methods to match, add and deduplicate profiles.
 */
package talvatra;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import com.miratra.talvatra.repository.ssh.SshLoginSettings;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryProfile implements Visitable {
  public static final Object LOCK = new Object();

  private final FileMonitorBackend passwordCodec;
  private final Set realmUsers = new HashSet();

  private java.lang.String realm;
  private java.lang.String username;
  private MasterPasswordPolicy password;
  /**
   * -1 marks a profile never used; getLastUsedDate returns null for any value of zero or below.
   */
  private long lastUsedTime = -1;
  private boolean accepted;
  private java.lang.String protocol;
  private RepoUrl url;
  private java.lang.String name;
  private SshLoginSettings connector;
  private java.lang.String svnUserName;
  private boolean addSshUsernameToUrl;


  /**
   * The registry factories use this constructor, so the realm stays null until read, which
   * hasRealm exposes.
   */
  protected RepositoryProfile(final FileMonitorBackend passwordCodec) {
    this.passwordCodec = passwordCodec;
  }


  public RepositoryProfile(final java.lang.String realm, final FileMonitorBackend passwordCodec) {
    this.realm = realm;
    this.passwordCodec = passwordCodec;
  }


  @Override
  public java.lang.String toString() {
    return this.realm + " (accepted=" + this.accepted + ")";
  }


  public boolean hasRealm() {
    return this.realm != null;
  }


  /** Returns the realm. */
  @NotNull
  public java.lang.String getRealm() {
    final java.lang.String value = this.realm;
    return value;
  }


  @Nullable
  RepoUrl getUrl() {
    return this.url;
  }


  public boolean isAccepted() {
    return this.accepted;
  }


  public void setAccepted(final boolean accepted) {
    // The password is refreshed only if one has been obtained already; the flag is set either way.
    if (this.password != null)
      FileStatusUtils.refreshIfNeeded(this.password, accepted);
    this.accepted = accepted;
  }


  public Date getLastUsedDate() {
    if (this.lastUsedTime <= 0)
      return null;
    return new Date(this.lastUsedTime);
  }


  public void updateLastUsedTime() {
    this.lastUsedTime = System.currentTimeMillis();
  }


  @Nullable
  java.lang.String getName() {
    return this.name;
  }


  void setProtocol(@Nullable final java.lang.String protocol) {
    this.protocol = protocol;
  }


  @Nullable
  SshLoginSettings getConnector() {
    return this.connector;
  }


  boolean isAddSshUsernameToUrl() {
    return this.addSshUsernameToUrl;
  }


  //
  // Persisted properties
  //


  /** @return Returns the user name if it is saved, otherwise null */
  @Nullable
  public java.lang.String getUsername() {
    return this.username;
  }


  public void setUsername(final java.lang.String username) {
    this.username = username;
  }


  /** Returns the password, obtaining one from the codec if none is present yet */
  @NotNull
  public MasterPasswordPolicy getPassword() {
    // The first call takes a password object from the codec and caches it for later calls and for
    // writing.
    if (this.password == null)
      this.password = this.passwordCodec.getStore();
    return this.password;
  }


  public Set getRealmUsers() {
    return Collections.unmodifiableSet(this.realmUsers);
  }


  /**
   * The users live in a set, so adding a present name has no effect. findProfile uses this when it
   * adopts a profile.
   */
  public void addRealmUser(@NotNull final java.lang.String username) {
    this.realmUsers.add(username);
  }


  void setRealm(@NotNull final java.lang.String realm) {
    this.realm = realm;
  }


  @Override
  public void accept(@NotNull final ConfigWriter writer) throws ConfigException {
    writer.setString("realm", this.realm);
    writer.setCollection("realmUsers", this.realmUsers);
    writer.setString("username", this.username);

    // The password field may still be null if getPassword was never called and nothing was read.
    this.passwordCodec.storeValue(writer, "password", this.password);

    writer.setLong("lastUsedTime", this.lastUsedTime);
    writer.setBoolean("accepted", this.accepted);
  }


  @Override
  public void accept(@NotNull final ConfigReader reader) throws ConfigException {
    this.realm = reader.getString("realm", this.realm);
    reader.getCollection("realmUsers", this.realmUsers);

    this.username = reader.getString("username", this.username);
    this.password = this.passwordCodec.loadValue(reader, "password");

    this.lastUsedTime = reader.getLong("lastUsedTime", this.lastUsedTime);
    // A missing flag reads as true, not as the current value.
    this.accepted = reader.getBoolean("accepted", true);
    // Used by older profile formats to rebuild the URL below.
    this.protocol = reader.getString("protocol", this.protocol);
    this.url = SvnPropertyValues.getValue(reader, "url", this.url);
    // Rebuilding requires a path; the protocol comes from the stored value or from the preset set
    // by the registry factory.
    if (this.url == null)  {
      // For backwards compatibility
      final java.lang.String userInfo = reader.getString("userInfo", null);
      final java.lang.String server = reader.getString("server", null);
      final java.lang.String path = reader.getString("path", null);
      final Integer port = reader.getInteger("port", null);
      try {
        this.url = path != null ? RepoUrl.createWithPort(this.protocol, userInfo, server, port, path) : null;
      } catch (SubversionException ignored) {
        // Invalid legacy locations are left without URL
      }
    }

    // The URL, if known, defines the realm
    if (this.url != null) {
      // The URL overrides any realm just read.
      this.realm = this.url.toEncodedString();
    }

    this.name = reader.getString("name", this.name);

    // Only connector data read here is kept; the writer does not store it.
    this.connector = (SshLoginSettings) reader.getNode("connector", null);
    // Loaded, but not used otherwise.
    this.svnUserName = reader.getString("svnUserName", null);
    this.addSshUsernameToUrl = reader.getBoolean("addSshUsernameToURL", false);
  }
}
