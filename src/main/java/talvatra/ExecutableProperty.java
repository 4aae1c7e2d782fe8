/*
 * Marks entries whose svn:executable value is Boolean.TRUE; during status matching, any non-null
 * content counts as set, whatever its text.
 */
package talvatra;

public final class ExecutableProperty extends BooleanPropertyComparator {

    public ExecutableProperty() {
        super(PropertyLabels.getExecutableLabel());
    }

    @Override
    protected boolean matches(Property properties) {
        return Boolean.TRUE.equals(properties.get("svn:executable"));
    }

    @Override
    public boolean matchesStatus(PropertyBuilder parts, PropertyEntry2 property) {
        if (!"svn:executable".equals(property.getName())) {
            return false;
        }

        parts.put("svn:executable", Boolean.valueOf(property.getContent() != null));
        return true;
    }

}
