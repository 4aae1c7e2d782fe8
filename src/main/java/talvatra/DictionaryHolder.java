package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dts.spell.dictionary.openoffice.OpenOfficeSpellDictionary;
import org.dts.spell.utils.FileUtils;
import org.jetbrains.annotations.Nullable;

/**
 * The loaded dictionaries of a spell checker, one per valid language entry. The default
 * dictionary is the first language's dictionary together with the user's word file; words the
 * user adds go there.
 */
final class DictionaryHolder {
    private final Map dictionaries = new HashMap();
    @Nullable
    private final OpenOfficeSpellDictionary defaultDictionary;

    DictionaryHolder(List languages, @Nullable File userWordFile) throws IOException {
        OpenOfficeSpellDictionary first = null;
        for (Iterator iterator = languages.iterator(); iterator.hasNext(); ) {
            final SpellCheckSettingsEntry entry = (SpellCheckSettingsEntry) iterator.next();
            if (!entry.isValid()) {
                continue;
            }

            final OpenOfficeSpellDictionary dictionary;
            if (first == null && userWordFile != null) {
                // A second File would be read as the affix file; the word file goes with the
                // streams of the affix file, found beside the dictionary, and of the dictionary.
                try (InputStream aff = new FileInputStream(FileUtils.extractRootFile(entry.getFile()) + ".aff");
                     InputStream dic = new FileInputStream(entry.getFile())) {
                    dictionary = new OpenOfficeSpellDictionary(aff, dic, userWordFile, false);
                }
            } else {
                dictionary = new OpenOfficeSpellDictionary(entry.getFile());
            }
            if (first == null) {
                first = dictionary;
            }
            this.dictionaries.put(entry, dictionary);
        }
        this.defaultDictionary = first;
    }

    @Nullable
    OpenOfficeSpellDictionary getDictionary(SpellCheckSettingsEntry language) {
        return (OpenOfficeSpellDictionary) this.dictionaries.get(language);
    }

    @Nullable
    OpenOfficeSpellDictionary getDefaultDictionary() {
        return this.defaultDictionary;
    }
}
