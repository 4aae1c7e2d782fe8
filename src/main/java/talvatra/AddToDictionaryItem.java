/*
 * A spell-check menu action that adds one word to the dictionary and then re-runs the
 * highlighting. The four constructor arguments are checked for null in order and reported by index
 * 0 to 3. The label comes from SpellCheckMessages.
 */
package talvatra;

import org.dts.spell.dictionary.SpellDictionaryException;

final class AddToDictionaryItem
extends Action2 {
    private final SpellCheckHighlighter dictionary;
    private final DictionarySpellChecker word;
    private final String wordText;
    private final DialogDisplayer parentWindow;

    public AddToDictionaryItem(DictionarySpellChecker dictionarySpellChecker, SpellCheckHighlighter spellCheckHighlighter, String string, DialogDisplayer dialogDisplayer) {
        if (dictionarySpellChecker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (spellCheckHighlighter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (string == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (dialogDisplayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.dictionary = spellCheckHighlighter;
        this.word = dictionarySpellChecker;
        this.wordText = string;
        this.parentWindow = dialogDisplayer;
        // The menu label is the generic add label, not the word itself.
        this.setText(SpellCheckMessages.getAddToDictionaryLabel());
    }

    @Override
    protected void execute() {
        try {
            // Any SpellDictionaryException is shown in a non-blocking message dialog over
            // parentWindow instead of being thrown to the menu.
            this.word.addWord(this.wordText);
        }
        catch (SpellDictionaryException spellDictionaryException) {
            Dialogs.showMessage("Spell Check", "Could not add word to dictionary.", "Details: " + spellDictionaryException.getMessage(), false, this.parentWindow);
        }
        // Runs whether or not the add succeeded, so the highlighting is refreshed in both cases.
        this.dictionary.recheck();
    }
}
