/*
 * Compares settings entries by their name, used as the string key.
 */
package talvatra;

class LabelConverter extends StringKeyComparator {
    final SpellCheckSettings settings;

    LabelConverter(SpellCheckSettings settings) {
        super();
        this.settings = settings;
    }

    protected String toLabel(SpellCheckSettingsEntry entry) {
        return entry.getName();
    }

    @Override
    protected String getKey(Object item) {
        // Items must be SpellCheckSettingsEntry objects or the cast fails.
        return this.toLabel((SpellCheckSettingsEntry)item);
    }
}
