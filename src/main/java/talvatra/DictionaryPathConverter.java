/*
 * Table column whose cell text is the absolute path of a SpellCheckSettingsEntry's dictionary
 * file. Every item must be an entry that has a file.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class DictionaryPathConverter extends AbstractTextColumn {
    public DictionaryPathConverter() {
        super(SpellCheckMessages.getDictionaryFileLabel());
    }

    public String toPath(@NotNull SpellCheckSettingsEntry entry) {
        return entry.getFile().getAbsolutePath();
    }

    @Override
    public String getText(@NotNull Object item) {
        return this.toPath((SpellCheckSettingsEntry)item);
    }
}
