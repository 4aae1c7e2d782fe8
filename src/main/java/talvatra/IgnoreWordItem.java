/*
 * A radio menu item that makes one SpellCheckSettingsEntry the active entry and re-runs the
 * highlighting. Its checked state is taken once, when the item is built, by comparing that entry
 * with the settings' active entry by identity.
 */
package talvatra;

final class IgnoreWordItem
extends Action2 {
    private final SpellCheckSettingsEntry word;
    private final SpellCheckHighlighter dictionary;
    private final SpellCheckSettings ignoreList;

    public IgnoreWordItem(SpellCheckSettingsEntry spellCheckSettingsEntry, SpellCheckSettings spellCheckSettings, SpellCheckHighlighter spellCheckHighlighter) {
        if (spellCheckSettingsEntry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (spellCheckSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (spellCheckHighlighter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.ignoreList = spellCheckSettings;
        this.word = spellCheckSettingsEntry;
        this.dictionary = spellCheckHighlighter;
        // The label is the entry's raw name, which may be null, unlike getName.
        this.setText(spellCheckSettingsEntry.getName2());
        this.setRadio(true);
        // Identity comparison, so an equal but separate entry object shows as unchecked.
        this.setChecked(spellCheckSettings.getActiveEntry() == spellCheckSettingsEntry);
    }

    @Override
    protected void execute() {
        this.ignoreList.setActiveEntry(this.word);
        // Recheck after switching so highlighting uses the newly active entry.
        this.dictionary.recheck();
    }
}
