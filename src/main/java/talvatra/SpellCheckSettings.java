/*
 * Keeps the dictionary entries, the one chosen entry and a flag for the mode used when none is
 * chosen, and builds a spell checker from them on demand. create fills the entries from the data
 * directory. initialize must run before getDictionaryFile returns anything. The ConfigWriter and
 * ConfigReader visits store the entries, the active entry by its name, and the flag. Replacing the
 * entries through setEntries or by reading drops the cached checker, so the next
 * getDictionarySpellChecker call builds one over the new list.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The spell checker's dictionaries and which of them is used. Either one dictionary is active, or
 * none is and the text is checked against all of them: taking the suggestions of the best
 * matching dictionary ("best matching") or of every dictionary ("all").
 * <p>
 * The user's own words go into the personal dictionary file in the settings directory.
 */
public final class SpellCheckSettings implements Visitable {
    private static final String DICTIONARIES_DIR = "dictionaries";
    private static final String DICTIONARY_EXTENSION = ".dic";
    private static final String PERSONAL_DICTIONARY = "personal-dictionary.txt";

    /**
     * Holds SpellCheckSettingsEntry objects. It is handed out only as an unmodifiable view, so it
     * changes only through create, setEntries and reading.
     */
    private List entries = new ArrayList();
    /**
     * Null means no single dictionary is chosen, and bestMatching then picks between the two other
     * modes.
     */
    private SpellCheckSettingsEntry activeEntry;
    /**
     * Read only while activeEntry is null. setActiveEntry leaves it untouched, so clearing the
     * entry later returns to the earlier mode. It starts false, so a new object with no active
     * entry is in "all" mode.
     */
    private boolean bestMatching;
    private File dictionaryFile;
    /**
     * Cache for getDictionarySpellChecker. It is reset to null whenever the entries are replaced.
     */
    private DictionarySpellChecker spellChecker;

    public SpellCheckSettings() {
    }

    /**
     * Settings with one entry for each dictionary (*.dic) in the installation's "dictionaries"
     * directory, named after the file, e.g. "en_US" for en_US.dic.
     */
    @NotNull
    public static SpellCheckSettings create(@NotNull AppPaths paths) {
        final SpellCheckSettings settings = new SpellCheckSettings();
        // listFiles answers null when the directory is missing or can't be listed, which leaves
        // the settings with no entries.
        final File[] files = new File(paths.getDataDir(), DICTIONARIES_DIR).listFiles();
        if (files != null) {
            // Sorting gives the entries an alphabetical order that does not depend on the order in
            // which the file system lists them.
            Arrays.sort(files);
            for (final File file : files) {
                final String fileName = file.getName();
                // The extension test ignores case, so "de_DE.DIC" counts too. Directories are
                // skipped even when their names end in ".dic".
                if (file.isFile() && fileName.toLowerCase(Locale.US).endsWith(DICTIONARY_EXTENSION)) {
                    final SpellCheckSettingsEntry entry = new SpellCheckSettingsEntry();
                    // Cuts the four characters of ".dic" from the end. For example, "en_US.dic"
                    // has 9 characters and keeps the first 5, "en_US". The name keeps its original
                    // letter case.
                    entry.setName(fileName.substring(0, fileName.length() - DICTIONARY_EXTENSION.length()));
                    entry.setFile(file);
                    settings.entries.add(entry);
                }
            }
        }
        return settings;
    }

    public static void register(@NotNull TypeRegistry registry) {
        // Ties the type names in the stored configuration to the classes and their no-argument
        // constructors, so reading can recreate both kinds of objects.
        registry.register("SpellCheckSettings", SpellCheckSettings.class, SpellCheckSettings::new);
        registry.register("SpellCheckSettingsEntry", SpellCheckSettingsEntry.class, SpellCheckSettingsEntry::new);
    }

    /**
     * Sets the personal dictionary file, which lives in the settings directory.
     */
    public void initialize(@NotNull AppPaths paths) {
        dictionaryFile = new File(paths.getSettingsDir(), PERSONAL_DICTIONARY);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * The entries in their stored order; not to be modified.
     */
    @NotNull
    public List getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Replaces the entries. An active entry that is no longer among them is dropped.
     */
    public synchronized void setEntries(@NotNull List entries) {
        // The caller's list is copied, so later changes to it don't reach the settings.
        this.entries = new ArrayList(entries);
        // Membership is tested with the entries' equals.
        if (activeEntry != null && !this.entries.contains(activeEntry)) {
            activeEntry = null;
        }
        spellChecker = null;
    }

    @Nullable
    public SpellCheckSettingsEntry getActiveEntry() {
        return activeEntry;
    }

    public void setActiveEntry(@Nullable SpellCheckSettingsEntry activeEntry) {
        this.activeEntry = activeEntry;
    }

    /**
     * No active entry; the best matching dictionary's suggestions are used.
     */
    public boolean isUseBestMatching() {
        // isUseBestMatching and isUseAll never hold together, and both are false while an entry is
        // active.
        return activeEntry == null && bestMatching;
    }

    public void useBestMatching() {
        activeEntry = null;
        bestMatching = true;
    }

    /**
     * No active entry; the suggestions of all dictionaries are used.
     */
    public boolean isUseAll() {
        return activeEntry == null && !bestMatching;
    }

    public void useAll() {
        activeEntry = null;
        bestMatching = false;
    }

    public boolean isMultiLanguage() {
        return isUseBestMatching();
    }

    public boolean isSingleLanguage() {
        return isUseAll();
    }

    /**
     * Null until {@link #initialize(AppPaths)} ran.
     */
    @Nullable
    public File getDictionaryFile() {
        return dictionaryFile;
    }

    /**
     * The checker over the valid entries, kept until the entries change; null when no entry is
     * valid, which turns spell checking off.
     */
    @Nullable
    public synchronized DictionarySpellChecker getDictionarySpellChecker() {
        // The checker is built at most once per entry list. While no entry is valid nothing is
        // cached, so every call checks the entries again and answers null.
        if (spellChecker == null && hasValidEntry()) {
            spellChecker = new DictionarySpellChecker(this);
        }
        return spellChecker;
    }

    private boolean hasValidEntry() {
        // Stops at the first entry whose isValid is true. An empty list gives false.
        for (final Iterator it = entries.iterator(); it.hasNext();) {
            if (((SpellCheckSettingsEntry) it.next()).isValid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void accept(ConfigWriter writer) throws ConfigException {
        writer.setCollectionElements("entries", entries);
        // Only the active entry's getName2 value is stored, or null when no entry is active.
        writer.setString("activeEntry", activeEntry != null ? activeEntry.getName2() : null);
        writer.setBoolean("bestMatching", bestMatching);
    }

    /**
     * The active entry is stored by name; a name that matches no entry leaves none active.
     */
    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        final List loaded = new ArrayList();
        // The read fills a new list, which then replaces the old one outright, so no earlier entry
        // survives.
        reader.getCollectionStrict("entries", loaded);
        entries = loaded;
        spellChecker = null;
        final String activeName = reader.getString("activeEntry", null);
        activeEntry = null;
        // The loop runs only when a name was stored. It does not stop at a match, so if two
        // entries share the name, the later one becomes active.
        for (final Iterator it = entries.iterator(); it.hasNext() && activeName != null;) {
            final SpellCheckSettingsEntry entry = (SpellCheckSettingsEntry) it.next();
            if (activeName.equals(entry.getName2())) {
                activeEntry = entry;
            }
        }
        // The current value is the default, so a configuration without this key keeps the flag as
        // it was, which is false for a new object.
        bestMatching = reader.getBoolean("bestMatching", bestMatching);
    }
}
