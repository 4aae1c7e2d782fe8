/*
 * Keeps the repository settings: profiles keyed by realm and user set, SSL and SSH credentials,
 * realm usernames, named URL aliases and a recent-URL list, all stored as one XML document. load
 * builds a type registry that maps element names to factories, reads the file through it and drops
 * profiles without a realm. If the file is absent or unreadable, load backs it up and returns a
 * fresh instance seeded with one recent URL. accept(ConfigReader) fills the collections and then
 * repairs them in a fixed order, and save writes them back through accept(ConfigWriter). Lookups
 * and mutators synchronize on the instance.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.talvatra.repository.ssh.KeyFileCredentials;
import com.miratra.talvatra.repository.ssh.PasswordCredentials;
import com.miratra.talvatra.repository.ssh.SshLoginSettings;
import com.miratra.talvatra.repository.ssh.SshServerSettings;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Repositories implements Visitable {
  /**
   * Instance methods below lock on the instance itself, not on this object.
   */
  public static final Object LOCK = new Object();

  private static final Logger2 LOG = Loggers.getLogger("talvatra.repositories");


  /**
   * The registry built here carries the file and password store into every object it creates, so
   * the returned instance saves back to the same file. On a read or parse failure the file is
   * backed up and recorded, and control falls through to the fresh-instance path. That instance
   * keeps isLoaded false, because only accept(ConfigReader) sets it.
   */
  public static Repositories load(@NotNull final File file, @NotNull final Set backedUpFiles,
                                  @NotNull final PasswordStoreHandle passwordStore) {

    Repositories result;
    final TypeRegistry registry = createRegistry(file, passwordStore);
    if (FileSystemUtils.isRealFile(file, true)) {
      try {
        result = (Repositories) XmlDocumentFiles.fromDocument(
          XmlDocumentFiles.readFile(file), registry, XmlDescriptionErrorHandler.getInstance());
        // An explicit Iterator is used so defect profiles can be removed while walking the list.
        for (final Iterator t = result.profiles.iterator(); t.hasNext();) {
          final RepositoryProfile profile = (RepositoryProfile) t.next();
          if (!profile.hasRealm()) {
            LOG.warn("Skipping defect profile '" + profile + "'");
            t.remove();
          }
        }
        return result;
      } catch (ConfigException | XmlLookupException | IOException e) {
        ExceptionReporter.backupCorruptFileAndRecord(e, file, LOG, backedUpFiles);
      }
    }

    result = new Repositories(file, registry, passwordStore);
    try {
      // The arguments are constants, so a SubversionException here cannot come from user data and
      // is rethrown as a BugException.
      result.recentUrls.add(RepoUrl.createWithPort("http", null, "svn.apache.org", null, "/repos/asf/subversion"));
    } catch (SubversionException e) {
      throw new BugException(e);
    }
    return result;
  }


  /**
   * The hint check runs before the store is opened. If opening fails, the file is backed up and a
   * new store is created at the same path, so a caller always gets a handle back.
   */
  public static PasswordStoreHandle openPasswordStore(@NotNull final File file,
                                                      @NotNull final AppPaths appDirectories,
                                                      @NotNull final Set backedUpFiles) {
    warnAboutOldPasswords(appDirectories);
    try {
      return PasswordStoreHandle.open(file);
    } catch (IOException e) {
      ExceptionReporter.backupCorruptFileAndRecord(e, file, LOG, backedUpFiles);
      return PasswordStoreHandle.create(file);
    }
  }


  /**
   * Returns the name of the first alias whose URL contains the given URL, with the relative path
   * appended unless the URL is the alias root itself. Aliases come from a HashSet, so when several
   * aliases contain the URL, which one wins depends on iteration order. With no repositories or no
   * match, the encoded URL is returned.
   */
  @NotNull
  public static java.lang.String resolveAlias(@NotNull final RepoUrl url, @Nullable final Repositories repositories) {
    if (repositories != null)
      for (final Iterator i = repositories.getUrlAliases().iterator(); i.hasNext();) {
        final Repository alias = (Repository) i.next();
        // A null result means the URL does not lie under this alias.
        final RepositoryPath relativeUrl = url.relativePathFrom(alias.getUrl());
        if (relativeUrl == null)
          continue;

        final java.lang.String name = alias.getName();
        if (relativeUrl.isRoot()) {
          return name;
        }
        final java.lang.String result = name + relativeUrl.getPath();
        return result;
      }

    final java.lang.String value = url.toEncodedString();
    return value;
  }


  private final List profiles = new ArrayList();
  private final List sslCredentials = new ArrayList();
  private final List sshCredentials = new ArrayList();
  private final List realmUsernames = new ArrayList();
  /**
   * A set, so aliases equal by Repository.equals are stored once; removeInvalidUrlAliases
   * additionally keeps names unique.
   */
  private final Set urlAliases = new HashSet();
  /**
   * Holds RepoUrl objects, newest first when maintained through addRecentUrl, which caps it at 25.
   */
  private final List recentUrls = new ArrayList();
  private final File file;
  private final ObjectCodec format;
  private final FileMonitorBackend passwordCodec;
  private java.lang.String textFileEncoding;
  private boolean useSystemSsh;
  /**
   * Defaults to true; a stored value overrides it on read.
   */
  private boolean realmUsernamesUseSystem = true;
  /**
   * Set only at the end of accept(ConfigReader), so it tells a file-loaded instance from a freshly
   * created one.
   */
  private boolean loaded;


  /**
   * load passes the type registry as the codec and the password store as the backend.
   */
  public Repositories(@NotNull final File file, @NotNull final ObjectCodec format, @NotNull final FileMonitorBackend passwordCodec) {
    this.file = file;
    this.format = format;
    this.passwordCodec = passwordCodec;
  }


  public FileMonitorBackend getPasswordCodec() {
    return this.passwordCodec;
  }


  public boolean isLoaded() {
    return this.loaded;
  }


  /**
   * The getters return unmodifiable views, not copies, so they show later changes, and iterating
   * them happens outside this instance's lock.
   */
  public synchronized List getProfiles() {
    return Collections.unmodifiableList(this.profiles);
  }


  /**
   * The field is final, so the list object stays the same and views handed out earlier see the
   * replaced contents.
   */
  public synchronized void setProfiles(final List profiles) {
    CollectionUtils.replaceContents(this.profiles, profiles);
  }


  public synchronized List getSslCredentials() {
    return Collections.unmodifiableList(this.sslCredentials);
  }


  public synchronized void setSslCredentials(@NotNull final List credentials) {
    CollectionUtils.replaceContents(this.sslCredentials, credentials);
  }


  public synchronized List getSshCredentials() {
    return Collections.unmodifiableList(this.sshCredentials);
  }


  public synchronized void setSshCredentials(@NotNull final List credentials) {
    CollectionUtils.replaceContents(this.sshCredentials, credentials);
  }


  public synchronized List getRealmUsernames() {
    return Collections.unmodifiableList(this.realmUsernames);
  }


  public synchronized void setRealmUsernames(@NotNull final List usernames) {
    CollectionUtils.replaceContents(this.realmUsernames, usernames);
  }


  public synchronized Set getUrlAliases() {
    return Collections.unmodifiableSet(this.urlAliases);
  }


  public synchronized void setUrlAliases(final Collection aliases) {
    CollectionUtils.replaceContents(this.urlAliases, aliases);
  }


  /**
   * Unlike the other getters, this builds a new list of encoded strings, so it is a snapshot.
   */
  public synchronized List getRecentUrls() {
    final List result = new ArrayList(this.recentUrls.size());
    for (final Iterator t = this.recentUrls.iterator(); t.hasNext();)
      result.add(((RepoUrl) t.next()).toEncodedString());
    return result;
  }


  /**
   * Removing first moves an existing URL to the front instead of duplicating it. Example: with 25
   * entries and a new URL the list grows to 26 and the oldest entry is dropped; re-adding a
   * present URL keeps the size unchanged.
   */
  public synchronized void addRecentUrl(final RepoUrl url) {
    this.recentUrls.remove(url);
    this.recentUrls.add(0, url);

    while (this.recentUrls.size() > 25)
      this.recentUrls.remove(this.recentUrls.size() - 1);
  }


  /**
   * Matches on the encoded string form, removes every matching entry and returns true if at least
   * one was removed.
   */
  public synchronized boolean removeRecentUrl(final java.lang.String text) {
    boolean result = false;
    for (final Iterator t = this.recentUrls.iterator(); t.hasNext();)
      if (((RepoUrl) t.next()).toEncodedString().equals(text)) {
        t.remove();
        result = true;
      }
    return result;
  }


  /**
   * A profile is skipped only when one already has the same realm and an equal realm-user set. The
   * same realm with a different user set is added, and new profiles go to the front so they are
   * found first.
   */
  public synchronized void addProfile(@NotNull final RepositoryProfile profile) {
    for (final Iterator t = this.profiles.iterator(); t.hasNext();) {
      final RepositoryProfile current = (RepositoryProfile) t.next();
      if (Objects.equals(current.getRealm(), profile.getRealm())) {
        if (Objects.equals(current.getRealmUsers(), profile.getRealmUsers()))
          return;
      }
    }
    this.profiles.add(0, profile);
  }


  /**
   * The first pass returns the first profile with exactly this realm if its user set is empty,
   * contains the username, or multiple users per realm are disabled. That setting defaults to
   * false, so by default any exact realm match is returned. The second pass falls back to
   * repository roots, and null means neither pass matched.
   */
  @Nullable
  public synchronized RepositoryProfile findProfile(@NotNull final java.lang.String realm, @NotNull final java.lang.String username) {
    for (final Iterator t = this.profiles.iterator(); t.hasNext();) {
      final RepositoryProfile current = (RepositoryProfile) t.next();
      if (Objects.equals(realm, current.getRealm())) {
        final Set realmUsers = current.getRealmUsers();
        if (realmUsers.isEmpty() || realmUsers.contains(username) ||
          !Settings.getBoolean("repository.authentication.allowMultipleUsersPerRealm", false))
          return current;
      }
    }

    // Otherwise adopt a profile whose repository root is contained in the realm
    for (final Iterator t = this.profiles.iterator(); t.hasNext();) {
      final RepositoryProfile current = (RepositoryProfile) t.next();
      final java.lang.String realmMatch = current.getRealm();
      // Realms starting with "<" are skipped without parsing.
      if (realmMatch.startsWith("<"))
        continue;
      try {
        final RepoUrl url = RepoUrl.parse(realmMatch);
        // The prefix is the root of the profile's realm URL: scheme, user info, host and port with
        // path "/". Any requested realm under that root matches.
        final java.lang.String prefix= RepoUrl.createWithPort(url.getScheme(), url.getUserInfo(), url.getHost(), url.getPort(), "/").toEncodedString();
        if (realm.startsWith(prefix)) {
          // The match mutates the stored profile: its realm becomes the requested one and the
          // username joins its user set, so the next lookup hits in the first pass.
          current.setRealm(realm);
          current.addRealmUser(username);
          return current;
        }
      } catch (SubversionException ignored) {
        // Just ignore, realmMatch does not contain a valid URL
      }
    }
    return null;
  }


  /**
   * Returns every profile with exactly this realm, as a HashSet without list order; the set is
   * empty when none match.
   */
  @NotNull
  public synchronized Set<RepositoryProfile> findProfilesByRealm(@NotNull final java.lang.String realm) {
    final Set result = new HashSet();
    for (final Iterator t = this.profiles.iterator(); t.hasNext();) {
      final RepositoryProfile current = (RepositoryProfile) t.next();
      if (Objects.equals(realm, current.getRealm()))
        result.add(current);
    }
    return result;
  }


  /**
   * Matches on the exact server-with-port string; with duplicates, the first one in list order
   * wins.
   */
  @Nullable
  public synchronized SshServerSettings findSshCredentials(@NotNull final java.lang.String serverWithPort) {
    for (final Iterator t = this.sshCredentials.iterator(); t.hasNext();) {
      final SshServerSettings current = (SshServerSettings) t.next();
      if (Objects.equals(current.getServerWithPort(), serverWithPort))
        return current;
    }
    return null;
  }


  /**
   * An entry with the same server-with-port string already present is kept, and the new one is
   * ignored. New entries go to the front.
   */
  public synchronized void addSshCredentials(@NotNull final SshServerSettings credentials) {
    for (final Iterator t = this.sshCredentials.iterator(); t.hasNext();) {
      final SshServerSettings current = (SshServerSettings) t.next();
      if (Objects.equals(current.getServerWithPort(), credentials.getServerWithPort()))
        return;
    }
    this.sshCredentials.add(0, credentials);
  }


  /**
   * SSL credentials are keyed by realm, and the id is compared against it.
   */
  @Nullable
  public synchronized CertState findSslCredentials(@NotNull final java.lang.String id) {
    for (final Iterator t = this.sslCredentials.iterator(); t.hasNext();) {
      final CertState current = (CertState) t.next();
      if (Objects.equals(current.getRealm(), id))
        return current;
    }
    return null;
  }


  /**
   * Same first-entry-wins rule as addSshCredentials, keyed by realm.
   */
  public synchronized void addSslCredentials(@NotNull final CertState credentials) {
    for (final Iterator t = this.sslCredentials.iterator(); t.hasNext();) {
      final CertState current = (CertState) t.next();
      if (Objects.equals(current.getRealm(), credentials.getRealm()))
        return;
    }
    this.sslCredentials.add(0, credentials);
  }


  @Nullable
  public synchronized RealmCredentials findRealmUsername(@NotNull final java.lang.String realm) {
    for (final Iterator t = this.realmUsernames.iterator(); t.hasNext();) {
      final RealmCredentials current = (RealmCredentials) t.next();
      if (Objects.equals(current.getRealm(), realm))
        return current;
    }
    return null;
  }


  /**
   * Same first-entry-wins rule, keyed by realm.
   */
  public synchronized void addRealmUsername(@NotNull final RealmCredentials credentials) {
    for (final Iterator t = this.realmUsernames.iterator(); t.hasNext();) {
      final RealmCredentials current = (RealmCredentials) t.next();
      if (Objects.equals(current.getRealm(), credentials.getRealm()))
        return;
    }
    this.realmUsernames.add(0, credentials);
  }


  public synchronized boolean isRealmUsernamesUseSystem() {
    return this.realmUsernamesUseSystem;
  }


  public synchronized void setRealmUsernamesUseSystem(final boolean realmUsernamesUseSystem) {
    this.realmUsernamesUseSystem = realmUsernamesUseSystem;
  }


  @Nullable
  public synchronized java.lang.String getTextFileEncoding() {
    return this.textFileEncoding;
  }


  public synchronized void setTextFileEncoding(@Nullable final java.lang.String textFileEncoding) {
    this.textFileEncoding = textFileEncoding;
  }


  public synchronized boolean isUseSystemSsh() {
    return this.useSystemSsh;
  }


  public synchronized void setUseSystemSsh(final boolean useSystemSsh) {
    this.useSystemSsh = useSystemSsh;
  }


  @NotNull
  public CloneRunner createEditor() {
    final CloneRunner result = new CloneRunner(this, this.format);
    return result;
  }


  /**
   * A ConfigException while building the document is logged, not thrown, and writeFile is then
   * never reached, so the file stays unchanged. Callers see only IOExceptions from writing.
   */
  public void save() throws IOException {
    try {
      XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "TalvaTra-Repositories", this.format),
        this.file, "UTF-8");
    } catch (ConfigException e) {
      Log2.logException(e);
    }
  }


  /**
   * The Repositories factory captures the registry itself as the instance's codec. Four element
   * names all produce RepositoryProfile objects and differ only in the protocol preset before
   * reading, which accept(ConfigReader) on the profile uses to rebuild a URL from separate fields.
   */
  private static TypeRegistry createRegistry(final File file, final FileMonitorBackend passwordCodec) {
    final TypeRegistry result = new TypeRegistry();
    result.register("Repositories", Repositories.class, () -> new Repositories(file, result, passwordCodec));
    result.register("SuRepositoryProfile", RepositoryProfile.class, () -> new RepositoryProfile(passwordCodec));
    result.register("SuUrlAlias", Repository.class, () -> new Repository());
    result.register("SuRepositoryAuthenticatedProfile", () -> new RepositoryProfile(passwordCodec));
    result.register("SvnRepository", () -> {
      final RepositoryProfile profile = new RepositoryProfile(passwordCodec);
      profile.setProtocol("svn");
      return profile;
    });
    result.register("DavHttpRepository", () -> {
      final RepositoryProfile profile = new RepositoryProfile(passwordCodec);
      profile.setProtocol("http");
      return profile;
    });
    result.register("DavHttpsRepository", () -> {
      final RepositoryProfile profile = new RepositoryProfile(passwordCodec);
      profile.setProtocol("https");
      return profile;
    });
    result.register("SvnSshRepository", () -> {
      final RepositoryProfile profile = new RepositoryProfile(passwordCodec);
      profile.setProtocol("svn+ssh");
      return profile;
    });
    result.register("SshCredentials", SshServerSettings.class, () -> SshServerSettings.createEmpty(passwordCodec));
    result.register("SSHConnector", SshLoginSettings.class, () -> new SshLoginSettings(passwordCodec));
    result.register("SSHPublicKeyConnectorAuthentication", KeyFileCredentials.class, () -> new KeyFileCredentials(passwordCodec));
    result.register("SSHPasswordConnectorAuthentication", PasswordCredentials.class, () -> new PasswordCredentials(passwordCodec));
    result.register("SslCredentials", CertState.class, () -> CertState.createWithStore(passwordCodec));
    result.register("SuRealmUsername", RealmCredentials.class, () -> RealmCredentials.create());
    // These names are registered with no class or factory.
    result.register("SSLConnector");
    result.register("Proxy");
    result.register("Proxies");
    result.register("Tunnel");
    result.register("Tunnels");
    result.register("SuSvnserveRepositoryProfileSettings");
    result.register("SSHTunnelConnectorAuthentication");
    return result;
  }


  private static void warnAboutOldPasswords(final AppPaths appDirectories) {
    File dir = appDirectories.getSettingsDir();
    // A settings dir directly under the .talvatra home folder is widened to that folder so sibling
    // version directories are searched too.
    if (Objects.equals(dir.getParentFile(), new File(Settings.userHome, ".talvatra")))
      dir = dir.getParentFile();

    // Files are listed up to two levels below the possibly widened directory.
    final List systemFiles = FileUtils3.listFilesToDepth(dir, 2);
    // Only a PasswordDialogs hint is set here; nothing is deleted.
    if (FileUtils3.containsTargetNamed(systemFiles, "passwords.xml"))
      PasswordDialogs.setDialogHint("Note: Older versions of TalvaTra have stored passwords just weakly scrambled. "
        + "Please consider to remove old 'passwords.xml' files from the TalvaTra settings directory\n\n     " +
        dir + "\n\n" + "(and subdirectories).");
  }


  /**
   * Removes a profile when its realm's user set equals the set recorded for that realm. Each
   * profile overwrites the recorded set, so a profile is compared only with the last kept one for
   * its realm. Example: users {a}, {b}, {a} under one realm all stay; {a}, {a} lose the second.
   */
  private static void removeDuplicateProfiles(final List profiles) {
    final Map keySet = new HashMap();
    for (final Iterator t = profiles.iterator(); t.hasNext();) {
      final RepositoryProfile singleProfile = (RepositoryProfile) t.next();
      final java.lang.String realm = singleProfile.getRealm();

      final Set users = (Set) keySet.get(realm);
      final Set realmUsers = singleProfile.getRealmUsers();
      if (users != null && Objects.equals(users, realmUsers)) {
        LOG.warn("Removing duplicate profile for " + realm);
        t.remove();
        continue;
      }
      keySet.put(realm, realmUsers);
    }
  }


  /**
   * Derives SSH server entries from profiles that have a connector. The key uses the URL's user
   * info, else the connector login when the profile asks for the username in the URL, else no
   * user.
   */
  private static void collectSshCredentials(@NotNull final List profiles, @NotNull final List sshProfiles,
                                            @NotNull final FileMonitorBackend passwordCodec) {

    for (final Iterator t = profiles.iterator(); t.hasNext();) {
      final RepositoryProfile profile = (RepositoryProfile) t.next();
      final SshLoginSettings connector = profile.getConnector();
      if (connector == null)
        continue;

      final RepoUrl url = profile.getUrl();
      final java.lang.String userInfo = url.getUserInfo();

      final java.lang.String serverWithPort = SshServerSettings.formatServerWithPort(url.getHost(), url.getPort(),
        userInfo != null ? userInfo : profile.isAddSshUsernameToUrl() ? connector.getLoginName() : null);
      boolean exists = false;
      // An existing entry for the key wins, including ones read from the file, so derived data
      // never overwrites stored credentials.
      for (final Iterator t2 = sshProfiles.iterator(); t2.hasNext();) {
        final SshServerSettings existingProfile = (SshServerSettings) t2.next();
        if (Objects.equals(existingProfile.getServerWithPort(), serverWithPort)) {
          exists = true;
          break;
        }
      }
      if (!exists) {
        final SshServerSettings credentials = new SshServerSettings(serverWithPort, passwordCodec);
        credentials.setLoginName(connector.getLoginName());
        credentials.setAuthentication(connector.getAuthentication());
        credentials.setAccepted(connector.isAccepted());
        // Derived entries are appended, unlike addSshCredentials, which prepends.
        sshProfiles.add(credentials);
      }
    }
  }


  /**
   * Profiles with a URL and a name become aliases. Unnamed ones add their URL to recentUrls only
   * when that list is given and holds fewer than 25 entries. A given list is then sorted with
   * SvnUrlComparator, which discards any earlier order.
   */
  private static void collectUrlAliases(final List profiles, final Set urlAliases,
                                        @Nullable final List recentUrls) {
    for (final Iterator t = profiles.iterator(); t.hasNext();) {
      final RepositoryProfile profile = (RepositoryProfile) t.next();
      final RepoUrl url = profile.getUrl();
      if (url == null)
        continue;
      final java.lang.String name = profile.getName();
      if (name != null) {
        final Repository alias = new Repository();
        alias.setName(name);
        alias.setUrl(url);
        urlAliases.add(alias);
      } else if (recentUrls != null && recentUrls.size() < 25)
        recentUrls.add(url);
    }
    if (recentUrls != null)
      Collections.sort(recentUrls, SvnUrlComparator.INSTANCE);
  }


  private static void removeInvalidUrlAliases(final Set aliases) {
    // In case we got invalid user data the following removes all invalid entries (in addition to duplicates).
    final Set names = new HashSet();
    for (final Iterator t = aliases.iterator(); t.hasNext();) {
      final Repository current = (Repository) t.next();
      // The name is added to the seen set before the null checks. Among duplicate names the first
      // one in iteration order stays; the set has no defined order.
      if (!names.add(current.getName()) || current.getName() == null || current.getUrl() == null)
        t.remove();
    }
  }


  /**
   * Entries without a realm are dropped.
   */
  private static void removeUnacceptedRealmUsernames(final Collection collection) {
    for (final Iterator t = collection.iterator(); t.hasNext();) {
      final RealmCredentials current = (RealmCredentials) t.next();
      if (!current.hasRealm())
        t.remove();
    }
  }


  @Override
  public void accept(@NotNull final ConfigWriter writer) throws ConfigException {
    writer.setCollectionElements("profiles", this.profiles);
    writer.setCollectionElements("sslCredentials", this.sslCredentials);
    writer.setCollectionElements("sshCredentials", this.sshCredentials);
    writer.setCollectionElements("realmUsernames", this.realmUsernames);
    // Aliases are written in Repository.COMPARATOR order, so the HashSet's order does not affect
    // the file.
    writer.setCollectionElements("urlAliases", CollectionUtils.sortedCopy(this.urlAliases, Repository.COMPARATOR));
    SvnPropertyValues.setValues(writer, "recentUrl", this.recentUrls);
    writer.setString("textFileEncoding", this.textFileEncoding);
    writer.setBoolean("useSystemSsh", this.useSystemSsh);
    writer.setBoolean("realmUsernamesUseSystem", this.realmUsernamesUseSystem);
  }


  /**
   * The repairs run in order: profile deduplication comes before deriving SSH entries and aliases,
   * so duplicates do not produce extra entries. Alias and realm-username filtering follows.
   */
  @Override
  public void accept(@NotNull final ConfigReader reader) throws ConfigException {
    reader.getCollectionStrict("profiles", this.profiles);
    reader.getCollectionStrict("sslCredentials", this.sslCredentials);
    reader.getCollectionStrict("sshCredentials", this.sshCredentials);
    reader.getCollectionStrict("realmUsernames", this.realmUsernames);
    reader.getCollectionStrict("urlAliases", this.urlAliases);
    SvnPropertyValues.getValues(reader, "recentUrl", this.recentUrls);
    // Missing keys keep the current field values as defaults.
    this.textFileEncoding = reader.getString("textFileEncoding", this.textFileEncoding);
    this.useSystemSsh = reader.getBoolean("useSystemSsh", this.useSystemSsh);
    this.realmUsernamesUseSystem = reader.getBoolean("realmUsernamesUseSystem", this.realmUsernamesUseSystem);

    // Repair data that was possibly saved by an older version
    removeDuplicateProfiles(this.profiles);
    // For backwards compatibility - extract SSH credentials from the profiles
    Repositories.collectSshCredentials(this.profiles, this.sshCredentials, this.passwordCodec);
    // For backwards compatibility - extract (named) URL aliases from the profiles
    Repositories.collectUrlAliases(this.profiles, this.urlAliases, this.recentUrls.isEmpty() ? this.recentUrls : null);

    Repositories.removeInvalidUrlAliases(this.urlAliases);
    Repositories.removeUnacceptedRealmUsernames(this.realmUsernames);

    // The flag is set before recent-URL deduplication, which cannot fail.
    this.loaded = true;

    // Always dropping duplicates
    final Set keySet = new HashSet();
    // Deduplicates by sort key and keeps the first occurrence of each.
    for (final Iterator t = this.recentUrls.iterator(); t.hasNext();)
      if (!keySet.add(((RepoUrl) t.next()).getSortKey()))
        t.remove();
  }
}
