package talvatra;

/**
 * Boolean property comparator for svn:needs-lock. matches delegates to NeedsLockColumn.
 * matchesStatus accepts only entries named svn:needs-lock, storing true when the entry has content
 * and false when it is null.
 */
final class NeedsLockPropertyHandler extends BooleanPropertyComparator {
    public NeedsLockPropertyHandler() {
        super(PropertyLabels.getNeedsLockLabel());
    }

    @Override
    protected boolean matches(Property fileData) {
        return NeedsLockColumn.isNeedsLock(fileData);
    }

    @Override
    public boolean matchesStatus(PropertyBuilder item, PropertyEntry2 filter) {
        if (!"svn:needs-lock".equals(filter.getName())) {
            return false;
        } else {
            item.setProperty("svn:needs-lock", Boolean.valueOf(filter.getContent() != null));
            return true;
        }
    }
}
