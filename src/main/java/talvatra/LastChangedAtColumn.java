/*
 * Date column that hands each row's last-changed date to the date-formatting base class, casting
 * every row object to FileNode.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LastChangedAtColumn extends DateFormatLabelProvider {

	public LastChangedAtColumn(@NotNull FormatSource formatSource) {
		super("Last Changed At", formatSource);
	}

	protected Date getLastChangedDate(@NotNull FileNode node) {
		return node.getLastChanged();
	}

	@Nullable
	@Override
	protected Date parseDate(@NotNull Object o) {
		return getLastChangedDate((FileNode) o);
	}
}
