/*
 * Enumerates where a checkout lands relative to the chosen directory, as a fixed set of instances.
 * Each has a display label for widgets and a stable key used when the choice is saved to or loaded
 * from configuration.
 */
package talvatra;

import com.miratra.app.gui.Named;

public final class CheckoutTargetType implements Named {
	/**
	 * Instances are compared by identity, since the constructor is private and load returns these
	 * constants.
	 */
	public static final CheckoutTargetType DIRECT = new CheckoutTargetType("direct", "Directly into the above directory");
	public static final CheckoutTargetType SUBDIRECTORY = new CheckoutTargetType("subdirectory", LabelFactory.withColon("Into subdirectory"));
	public static final CheckoutTargetType REPOSITORY_RELATIVE = new CheckoutTargetType("repository-relative", "Relative to repository root");

	/**
	 * The type new checkout settings start with: into a subdirectory named after the URL.
	 */
	public static final CheckoutTargetType DEFAULT = SUBDIRECTORY;

	private final String key;
	private final String label;

	private CheckoutTargetType(String key, String label) {
		this.key = key;
		this.label = label;
	}

	@Override
	public String getName() {
		return label;
	}

	/**
	 * Only the key is stored, and a null setup stores null.
	 */
	public static void save(ConfigWriter storeAccess, String storageKey, CheckoutTargetType setup) {
		storeAccess.setString(storageKey, setup!=null ? setup.key : null);
	}

	/**
	 * An absent entry falls back to the default's key, and null results when there is no default.
	 * A stored "direct" returns DIRECT, while any unknown string, including another case, throws
	 * ConfigException carrying that string.
	 */
	public static CheckoutTargetType load(ConfigReader storeAccess, String storageKey, CheckoutTargetType defaultValue) throws ConfigException {
		final String value = storeAccess.getString(storageKey, defaultValue!=null ? defaultValue.key : null);
		if (value==null) {
			return null;
		}

		if (DIRECT.key.equals(value)) {
			return DIRECT;
		}
		if (SUBDIRECTORY.key.equals(value)) {
			return SUBDIRECTORY;
		}
		if (REPOSITORY_RELATIVE.key.equals(value)) {
			return REPOSITORY_RELATIVE;
		}

		throw new ConfigException(value);
	}
}
