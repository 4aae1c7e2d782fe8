/*
 * A SpellCheckDictionarySource that blanks out path-like and dotted tokens before asking its
 * delegate for suggestions. Tokens are split on space, tab and newline. getDictionary passes
 * straight through.
 */
package talvatra;

import java.util.List;

public class SpellCheckWordFilter implements SpellCheckDictionarySource {
    private final SpellCheckDictionarySource delegate;

    public SpellCheckWordFilter(SpellCheckDictionarySource spellCheckDictionarySource) {
        if (spellCheckDictionarySource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.delegate = spellCheckDictionarySource;
    }

    @Override
    public List getSuggestions(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String string2 : StringUtils.tokenize(string, " \t\n", true)) {
            // A token is blanked if it has a slash, or a dot anywhere but the last position when
            // indexOf finds it; "foo.bar" is blanked, "end." is kept.
            if (string2.contains("/") || string2.contains(".") && string2.indexOf(46) < string2.length() - 1) {
                // Spaces of the token's length keep the token's length in the text passed on.
                stringBuilder.append(StringUtils.pad("", string2.length(), ' '));
                continue;
            }
            stringBuilder.append(string2);
        }
        // Only the filtered text reaches the delegate; the original string is not passed on.
        return this.delegate.getSuggestions(stringBuilder.toString());
    }

    @Override
    public DictionarySpellChecker getDictionary() {
        return this.delegate.getDictionary();
    }
}
