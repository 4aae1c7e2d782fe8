package talvatra;

/**
 * Defines that support for being visited exists. There are different ConfigReader and ConfigWriter
 * implementations (which both implement ValueSource) which can "visit" these Visitable items.
 */

public interface Visitable {
	void accept(ConfigWriter writer) throws ConfigException;

	void accept(ConfigReader reader) throws ConfigException;
}
