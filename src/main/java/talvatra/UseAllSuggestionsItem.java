/*
 * A radio menu item that switches the spell-check settings to use all dictionaries and re-runs the
 * highlighting. Its checked state is read from the settings once, when the item is built.
 */
package talvatra;

final class UseAllSuggestionsItem
extends Action2 {
    private final SpellCheckHighlighter dictionary;
    private final SpellCheckSettings settings;

    public UseAllSuggestionsItem(SpellCheckSettings spellCheckSettings, SpellCheckHighlighter spellCheckHighlighter) {
        if (spellCheckSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (spellCheckHighlighter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.settings = spellCheckSettings;
        this.dictionary = spellCheckHighlighter;
        this.setText("Use All");
        this.setRadio(true);
        // Checked only when the settings already use all entries.
        this.setChecked(spellCheckSettings.isUseAll());
    }

    @Override
    protected void execute() {
        this.settings.useAll();
        // Recheck so the existing highlighting reflects the new choice.
        this.dictionary.recheck();
    }
}
