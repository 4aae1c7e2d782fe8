/*
 * Holds one flag, scanRootOnly, false by default, and persists it under the key "scanRootOnly"
 * through the config visitors.
 */
package talvatra;

public final class RefreshSettings
	implements Visitable {

	private boolean scanRootOnly;

	public boolean isScanRootOnly() {
		return scanRootOnly;
	}

	public void setScanRootOnly(boolean scanRootOnly) {
		this.scanRootOnly = scanRootOnly;
	}

	@Override
	public void accept(ConfigWriter visitor) {
		if (visitor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		visitor.setBoolean("scanRootOnly", scanRootOnly);
	}

	@Override
	public void accept(ConfigReader visitor)
		throws ConfigException {
		if (visitor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The current value is passed as the second argument of getBoolean and the result replaces
		// it.
		this.scanRootOnly = visitor.getBoolean("scanRootOnly", this.scanRootOnly);
	}

}
