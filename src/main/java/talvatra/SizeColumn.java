/*
 * Size column that formats file sizes with the default-locale number format and supplies the raw
 * long values for numeric sorting.
 */
package talvatra;

import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;

final class SizeColumn extends NumberColumn {
	private final NumberFormat formatter;

	public SizeColumn() {
		super("Size");
		// Default-locale grouping, e.g. 1234567 is shown as "1,234,567" under an English locale.
		formatter = NumberFormat.getInstance();
	}

	protected long getSize(FileNode node) {
		return node.getSize();
	}

	public String formatSize(@NotNull FileNode node) {
		long size = getSize(node);
		return formatter.format(size);
	}

	@Override
	public String getText(@NotNull Object o) {
		return formatSize((FileNode) o);
	}

	@Override
	protected long getValue(Object obj) {
		return getSize((FileNode) obj);
	}
}
