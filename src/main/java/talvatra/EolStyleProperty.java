/*
 * Stores svn:eol-style as an EolStyle during status matching, then sorts and describes entries by
 * a label that can also come from svn:mime-type.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class EolStyleProperty extends AbstractSvnProperty {

    public EolStyleProperty() {
        super(PropertyLabels.getEolLabel());
    }

    @Override
    public boolean matchesStatus(PropertyBuilder parts, PropertyEntry2 property) {
        if (!"svn:eol-style".equals(property.getName())) {
            return false;
        }

        parts.put("svn:eol-style", EolStyle.fromValue(property.getText()));
        return true;
    }

    /**
     * The same property object on both sides, including both null, gives 0. A missing property set
     * sorts first when ascending and last when descending; otherwise the labels are compared.
     */
    public int compare(@NotNull Entry e1, @NotNull Entry e2, boolean descending) {
        final Property p1 = e1.getProperties();
        final Property p2 = e2.getProperties();
        if (p1 == p2) {
            return 0;
        }

        if (p1 == null) {
            return applyOrder(-1, descending);
        }

        if (p2 == null) {
            return applyOrder(1, descending);
        }

        return Comparators.applyOrder(Comparators.compare(getEolStyleName(p1), getEolStyleName(p2)), descending);
    }

    public String describe(@NotNull Entry status) {
        return getEolStyleName(status.getProperties());
    }

    private static int applyOrder(int direction, boolean order) {
        return order ? -direction : direction;
    }

    /**
     * An explicit style other than AS_IS gives its own label. Otherwise a text MIME type gives the
     * AS_IS label, and anything else, including a missing type, gives an empty string.
     */
    private static String getEolStyleName(Property properties) {
        final EolStyle eolStyle = (EolStyle) properties.get("svn:eol-style");
        if (eolStyle != null && eolStyle != EolStyle.AS_IS) {
            return eolStyle.getLabel();
        }

        final MimeType mimeType = (MimeType) properties.get("svn:mime-type");
        if (mimeType != null && mimeType.isText()) {
            return EolStyle.AS_IS.getLabel();
        }

        return "";
    }

}
