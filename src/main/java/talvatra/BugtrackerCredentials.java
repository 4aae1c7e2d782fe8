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

	private BugtrackerCredentials(FileMonitorBackend context) {
		super(context);
	}

	public synchronized String getKey() {
		return key;
	}

	@Override
	public synchronized void accept(@NotNull ConfigWriter writer) {
		writer.setString("key", key);
		writer.setString("userName", userName);
		save(writer, "password", password);
	}

	@Override
	public synchronized void accept(@NotNull ConfigReader reader) throws ConfigException {
		key = reader.getString("key", key);
		userName = reader.getString("userName", userName);
		password = load(reader, "password");
	}
}
