/*
 * Holds the ordered list of per-pattern file comparators plus a separate built-in default, and
 * persists the list through the config reader/writer visitors. findComparator scans the list top
 * to bottom and returns the first entry whose pattern matches the case-normalized file name. If
 * nothing matches, it falls back to the default entry. register maps config names to the factories
 * that recreate these objects when reading.
 */
package talvatra;

import com.miratra.app.gui.NameUtil;

public class FileCompareSettings2 implements Visitable {
    private final ObservableList comparators;
    private final FileCompareSettings defaultComparator;

    public static void register(TypeRegistry registry) {
        if (registry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The string names tie stored configuration to each type's factory: FileComparator builds
        // list entries, and FileCompareSettings builds this container.
        registry.register("FileComparator", FileCompareSettings.class, new FileComparatorFactory());
        DocumentModel.register(registry);
        registry.register("FileCompareSettings", new FileCompareSettingsFactory());
    }

    public FileCompareSettings2() {
        this.comparators = new ObservableList();
        this.defaultComparator = new FileCompareSettings();
        // On macOS, images are opened with the system viewer by default
        if (SystemInfo.isMac()) {
            final FileCompareSettings comparator = new FileCompareSettings();
            comparator.setFilePattern("*.gif, *.png, *.jpg");
            comparator.setFilePatternCompare();
            comparator.getExternalCompare().setCommand("/usr/bin/open");
            comparator.getExternalCompare().setParameters(FileCompareSettings.fileVariable.getLocalizedText());
            this.comparators.add(comparator);
        }
        // A plain FileCompareSettings is always appended last, after the image viewer entry on
        // macOS, so a new list starts with one or two entries.
        this.comparators.add(new FileCompareSettings());
    }

    ObservableList getComparators() {
        final ObservableList instance = this.comparators;
        if (instance == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return instance;
    }

    public FileCompareSettings findComparator(final String fileName) {
        if (fileName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final String normalizedName = NameUtil.normalizeCase(fileName);
        // Order matters: the first matching entry wins, so an earlier broad pattern hides later
        // ones.
        for (final FileCompareSettings comparator : (Iterable<FileCompareSettings>) this.comparators) {
            if (comparator.matchesFilePattern(normalizedName)) {
                if (comparator == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                }
                return comparator;
            }
        }
        // defaultComparator is never added to comparators, so it is only reached when no list
        // entry matches.
        final FileCompareSettings defaultComparator = this.defaultComparator;
        if (defaultComparator == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return defaultComparator;
    }

    @Override
    public void accept(final ConfigWriter configWriter) throws ConfigException {
        if (configWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        configWriter.setCollectionElements("fileComparators", this.comparators);
    }

    @Override
    public void accept(final ConfigReader configReader) throws ConfigException {
        if (configReader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Elements are read under the same key that accept(ConfigWriter) writes, so the two keys
        // must stay in sync.
        configReader.getCollectionStrict("fileComparators", this.comparators);
        // Migrate the legacy single external compare setting
        if (this.comparators.isEmpty()) {
            // This runs only when the list is still empty after reading. A legacy
            // externalFileCompare node becomes one entry, with the useExternalCompare flag
            // (default false) passed along. If there is no such node, the list stays empty.
            final boolean useExternalCompare = configReader.getBoolean("useExternalCompare", false);
            final ExternalCommand externalCommand = (ExternalCommand)configReader.getNode("externalFileCompare", (Visitable)null);
            if (externalCommand != null) {
                this.comparators.add(FileCompareSettings.create(externalCommand, useExternalCompare));
            }
        }
    }
}
