/*
 * Stores svn:mime-type as an interned MimeType during status matching, and sorts and describes
 * entries by that type's display name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MimeTypeProperty extends AbstractSvnProperty {

    public MimeTypeProperty() {
        super(PropertyLabels.getMimeTypeLabel());
    }

    @Override
    public boolean matchesStatus(PropertyBuilder parts, PropertyEntry2 property) {
        if (!"svn:mime-type".equals(property.getName())) {
            return false;
        }

        parts.put("svn:mime-type", MimeType.of(property.getText()));
        return true;
    }

    public String describe(@NotNull Entry status) {
        final MimeType eolStyle = getMimeType(status);
        return eolStyle != null ? eolStyle.getName() : null;
    }

    /**
     * Compares display names rather than raw MIME strings, then applies the requested direction.
     */
    public int compare(@NotNull Entry e1, @NotNull Entry e2, boolean descending) {
        final MimeType t1 = getMimeType(e1);
        final MimeType t2 = getMimeType(e2);

        if (t1 == null && t2 == null) {
            return 0;
        }

        if (t1 == null) {
            return descending ? 1 : -1;
        }

        if (t2 == null) {
            return descending ? -1 : 1;
        }

        return Comparators.applyOrder(Comparators.compare(t1.getName(), t2.getName()), descending);
    }

    /**
     * Returns MimeType.NONE when the property is absent, so untyped entries are described and
     * sorted by NONE's name.
     */
    private MimeType getMimeType(@NotNull Entry nodeInfo) {
        final MimeType t1 = (MimeType) nodeInfo.getProperties().get("svn:mime-type");
        return t1 != null ? t1 : MimeType.NONE;
    }

}
