/*
 * Mutable holder of the refresh options: background refresh, descent into unversioned directories,
 * remote state scanning, master password prompting, refresh scope and an error sequence number.
 * accept(ConfigWriter) writes each field under its own key. accept(ConfigReader) reads them back
 * and falls back to the current value for any missing boolean or long key, so the field
 * initializers act as defaults. The object is its own RefreshSettingsHolder and answers
 * ActivityChecker and ErrorTimeTracker queries from its fields.
 */
package talvatra;

/**
 * Holds the refresh settings.
 */
public final class RefreshSettings3 implements
		ActivityChecker, RefreshSettingsHolder, ErrorTimeTracker,
		Visitable {
	/**
	 * Null until it is set or loaded; getType replaces null with RelocateScope.ROOT on the first
	 * read.
	 */
	private RelocateScope type;
	private boolean descendIntoUnversioned = true;
	private boolean remoteStateRefreshWithLocalRefresh = true;
	private boolean remoteStateScanExternals = true;
	private boolean remoteStateScanLocks = true;
	private boolean askForMasterPasswordIfRequired;
	/**
	 * Backs both ErrorTimeTracker methods and is persisted under the key
	 * lastReportedStatusCacheErrorSequenceNumber.
	 */
	private long sequenceNumber;
	/**
	 * The default comes from AppInfo.getInstance().isEnabled() at construction, and isActive
	 * reports this same flag.
	 */
	private boolean backgroundRefreshing = AppInfo.getInstance().isEnabled();

	public RefreshSettings3() {
	}

	@Override
	public RefreshSettings3 getSettings() {
		return this;
	}

	/**
	 * Implements the {@link talvatra.ErrorTimeTracker} interface.
	 */
	@Override
	public long getLastErrorTime() {
		return sequenceNumber;
	}

	/**
	 * Implements the {@link talvatra.ErrorTimeTracker} interface.
	 */
	@Override
	public void setLastErrorTime(final long lastErrorTime) {
		sequenceNumber = lastErrorTime;
	}

	/**
	 * Implements the {@link talvatra.ActivityChecker} interface.
	 */
	@Override
	public boolean isActive() {
		return backgroundRefreshing;
	}

	public RelocateScope getType() {
		// A settings object that was never set or loaded reports ROOT and keeps ROOT stored from
		// then on.
		if (type == null) {
			type = RelocateScope.ROOT;
		}
		return type;
	}

	public void setType(final RelocateScope type) {
		this.type = type;
	}

	public boolean isDescendIntoUnversioned() {
		return descendIntoUnversioned;
	}

	public void setDescendIntoUnversioned(
			final boolean descendIntoUnversioned) {
		this.descendIntoUnversioned = descendIntoUnversioned;
	}

	public boolean isRemoteStateRefreshWithLocalRefresh() {
		return remoteStateRefreshWithLocalRefresh;
	}

	public void setRemoteStateRefreshWithLocalRefresh(
			final boolean remoteStateRefreshWithLocalRefresh) {
		this.remoteStateRefreshWithLocalRefresh = remoteStateRefreshWithLocalRefresh;
	}

	public boolean isRemoteStateScanExternals() {
		return remoteStateScanExternals;
	}

	public void setRemoteStateScanExternals(
			final boolean remoteStateScanExternals) {
		this.remoteStateScanExternals = remoteStateScanExternals;
	}

	public boolean isRemoteStateScanLocks() {
		return remoteStateScanLocks;
	}

	public void setRemoteStateScanLocks(
			final boolean remoteStateScanLocks) {
		this.remoteStateScanLocks = remoteStateScanLocks;
	}

	public boolean isAskForMasterPasswordIfRequired() {
		return askForMasterPasswordIfRequired;
	}

	public void setAskForMasterPasswordIfRequired(
			final boolean askForMasterPasswordIfRequired) {
		this.askForMasterPasswordIfRequired = askForMasterPasswordIfRequired;
	}

	public boolean isBackgroundRefreshing() {
		return backgroundRefreshing;
	}

	public void setBackgroundRefreshing(
			final boolean backgroundRefreshing) {
		this.backgroundRefreshing = backgroundRefreshing;
	}

	/**
	 * Saves the settings to the given writer.
	 */
	@Override
	public void accept(final ConfigWriter writer) {
		if (writer == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Writes the raw field, which is still null if neither setType, getType nor a load has
		// assigned it.
		RelocateScope.save(writer, "type", type);
		writer.setBoolean("descendIntoUnversioned",
				descendIntoUnversioned);
		writer.setBoolean("remoteStateRefreshWithLocalRefresh",
				remoteStateRefreshWithLocalRefresh);
		writer.setBoolean("remoteStateScanExternals",
				remoteStateScanExternals);
		writer.setBoolean("remoteStateScanLocks", remoteStateScanLocks);
		writer.setBoolean("askForMasterPasswordIfRequired",
				askForMasterPasswordIfRequired);
		writer.setLong("lastReportedStatusCacheErrorSequenceNumber",
				sequenceNumber);
		writer.setBoolean("backgroundRefreshing", backgroundRefreshing);
	}

	/**
	 * Loads the settings from the given reader.
	 */
	@Override
	public void accept(final ConfigReader reader)
			throws ConfigException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Unlike the boolean keys, a missing type falls back to ROOT and not to the current value.
		type = RelocateScope.load(reader, "type", RelocateScope.ROOT);
		// Each read passes the current field as its default; for example, with no
		// remoteStateScanLocks key a fresh object keeps true.
		descendIntoUnversioned = reader.getBoolean(
				"descendIntoUnversioned", descendIntoUnversioned);
		remoteStateRefreshWithLocalRefresh = reader.getBoolean(
				"remoteStateRefreshWithLocalRefresh",
				remoteStateRefreshWithLocalRefresh);
		remoteStateScanExternals = reader.getBoolean(
				"remoteStateScanExternals", remoteStateScanExternals);
		remoteStateScanLocks = reader.getBoolean(
				"remoteStateScanLocks", remoteStateScanLocks);
		askForMasterPasswordIfRequired = reader.getBoolean(
				"askForMasterPasswordIfRequired",
				askForMasterPasswordIfRequired);
		sequenceNumber = reader.getLong(
				"lastReportedStatusCacheErrorSequenceNumber",
				sequenceNumber);
		backgroundRefreshing = reader.getBoolean(
				"backgroundRefreshing", backgroundRefreshing);
	}
}
