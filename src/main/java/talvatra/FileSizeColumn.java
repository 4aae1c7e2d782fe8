/*
 * Size column that records each entry's remote file size as the "file-size" property during
 * filtering. It then reads that property back to show it with locale grouping and to sort by it.
 */
package talvatra;

import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;

public final class FileSizeColumn extends AbstractMergeInfoRenderer implements ChangeFilter2 {
	/**
	 * Formatter for the default locale, so sizes get grouping separators: 1234567 shows as
	 * "1,234,567" under an English locale.
	 */
	private final NumberFormat sizeFormat = NumberFormat.getInstance();

	public FileSizeColumn() {
		super(ColumnLabels.size());
	}

	@NotNull
	@Override
	public ExtraColumn getKind() {
		return ExtraColumn.fileSize;
	}

	/**
	 * Sets the size property of the entry if the size is known.
	 *
	 * @param properties The properties that are filled for the given entry.
	 * @param status The remote status.
	 * @return <code>true</code> always.
	 */
	@Override
	public boolean matchesEntry(PropertyBuilder properties, RemoteStatus status) {
		// The size is stored only when isPresent yields TRUE. In every other case null is stored
		// under the same key.
		properties.put("file-size", Boolean.TRUE.equals(status.isPresent()) ? new Long(status.getFileSize()) : null);
		return true;
	}

	@Override
	public boolean matchesStatus(PropertyBuilder properties, PropertyEntry2 status) {
		return false;
	}

	public int compareSizes(@NotNull StatusEntry2 entry1, @NotNull StatusEntry2 entry2, boolean ascending) {
		return Comparators.applyDirection(Comparators.compare(getFileSize(entry1), getFileSize(entry2)), ascending);
	}

	public String formatSize(@NotNull StatusEntry2 entry) {
		Long fileSize = getFileSize(entry);
		// A missing size gives null here, not the empty string that AbstractLongColumn produces.
		return fileSize != null ? this.sizeFormat.format(fileSize) : null;
	}

	private static Long getFileSize(StatusEntry2 entry) {
		// This must use the same key that matchesEntry writes, or sizes never appear.
		return entry.getProperties().getLong("file-size");
	}

	@Override
	public boolean isRightAligned() {
		return true;
	}

	@Override
	public String getText(@NotNull Object element) {
		return formatSize((StatusEntry2) element);
	}

	@Override
	public int compare(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
		return compareSizes((StatusEntry2) element1, (StatusEntry2) element2, ascending);
	}
}
