/*
 * Holds one bug tracker's credentials as a stored configuration value that reads and writes its
 * key, user name and password through the config reader and writer. Every accessor and both
 * visitor methods are synchronized on the instance, so a load or save never interleaves with a
 * read.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The user name and stored password for one bug tracker, known by its key; the password is kept
 * through the master password store.
 */
public final class BugtrackerCredentials extends AbstractStoredValue {
	private String key;
	private String userName;
	private MasterPasswordPolicy password;

	/**
	 * An empty entry for the config reader to fill.
	 */
	public static Visitable createEmpty(FileMonitorBackend context) {
		return new BugtrackerCredentials(context);
	}

	/**
	 * A new entry for the given key, e.g. a server URL, with an empty password.
	 */
	public static BugtrackerCredentials create(@NotNull String key, String userName, FileMonitorBackend context) {
		BugtrackerCredentials credentials = new BugtrackerCredentials(context);
		// Only the key and user name are set here; the password stays null until getPassword or a
		// load fills it.
		credentials.key = key;
		credentials.userName = userName;
		return credentials;
	}

	private BugtrackerCredentials(FileMonitorBackend context) {
		super(context);
	}

	public synchronized String getKey() {
		return key;
	}

	public synchronized String getUserName() {
		return userName;
	}

	/**
	 * Never returns null: a missing password is replaced by the default from valueOrDefault and
	 * kept.
	 */
	@NotNull
	public synchronized MasterPasswordPolicy getPassword() {
		password = valueOrDefault(password);
		return password;
	}

	@Override
	public synchronized void accept(@NotNull ConfigWriter writer) {
		writer.setString("key", key);
		writer.setString("userName", userName);
		save(writer, "password", password);
	}

	@Override
	public synchronized void accept(@NotNull ConfigReader reader) throws ConfigException {
		// The current values serve as defaults, so a key missing from the config leaves its field
		// unchanged.
		key = reader.getString("key", key);
		userName = reader.getString("userName", userName);
		password = load(reader, "password");
	}
}
