/*
 * Parses svn:keywords into KeywordFlags during status matching, and sorts and describes entries by
 * the flags' name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class KeywordsProperty extends AbstractSvnProperty {

    public KeywordsProperty() {
        super(PropertyLabels.getKeywordsLabel());
    }

    @Override
    public boolean matchesStatus(PropertyBuilder parts, PropertyEntry2 property) {
        if (!"svn:keywords".equals(property.getName())) {
            return false;
        }

        parts.put("svn:keywords", KeywordFormat.parse(property.getText()));
        return true;
    }

    /**
     * Entries without keywords sort before those that have them when ascending, and after when
     * descending. Two missing values give 0; otherwise the names are compared and the order
     * applied.
     */
    public int compare(@NotNull Entry e1, @NotNull Entry e2, boolean descending) {
        final KeywordFlags k1 = getKeywords(e1);
        final KeywordFlags k2 = getKeywords(e2);

        if (k1 == null && k2 == null) {
            return 0;
        }

        if (k1 == null) {
            return descending ? 1 : -1;
        }

        if (k2 == null) {
            return descending ? -1 : 1;
        }

        return Comparators.applyOrder(Comparators.compare(k1.getName(), k2.getName()), descending);
    }

    /**
     * Returns null, not an empty string, when no keywords are stored.
     */
    public String describe(@NotNull Entry status) {
        final KeywordFlags k1 = getKeywords(status);
        return k1 != null ? k1.getName() : null;
    }

    private static KeywordFlags getKeywords(@NotNull Entry status) {
        return (KeywordFlags) status.getProperties().get("svn:keywords");
    }

}
