/*
 * A radio menu item that switches the spell-check settings to best-matching mode and re-runs the
 * highlighting. Its checked state is read from the settings once, when the item is built.
 */
package talvatra;

final class UseBestMatchingItem
extends Action2 {
    private final SpellCheckHighlighter dictionary;
    private final SpellCheckSettings settings;

    public UseBestMatchingItem(SpellCheckSettings spellCheckSettings, SpellCheckHighlighter spellCheckHighlighter) {
        if (spellCheckSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (spellCheckHighlighter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.settings = spellCheckSettings;
        this.dictionary = spellCheckHighlighter;
        this.setText("Use Best Matching");
        this.setRadio(true);
        // Checked only when best matching is already the chosen mode.
        this.setChecked(spellCheckSettings.isUseBestMatching());
    }

    @Override
    protected void execute() {
        this.settings.useBestMatching();
        // Recheck so the existing highlighting reflects the new choice.
        this.dictionary.recheck();
    }
}
