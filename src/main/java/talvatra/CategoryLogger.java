/*
 * Maps a category name to its log4j logger, using the root logger when the name is empty, and
 * hands that logger to the base class.
 */
package talvatra;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * The logger of one category: it writes to the log4j logger of that category, or to the root
 * logger for the empty category.
 */
final class CategoryLogger extends Log4jLogger {
	CategoryLogger(@NotNull String category) {
		super(category.length() > 0 ? Logger.getLogger(category) : Logger.getRootLogger());
	}
}
