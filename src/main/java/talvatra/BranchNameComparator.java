/*
 * Orders NamedBranch objects by handing their label to StringKeyComparator as the key.
 */
package talvatra;

final class BranchNameComparator extends StringKeyComparator {
    protected String nameOf(final NamedBranch namedBranch) {
        return namedBranch.getLabel();
    }
    
    @Override
    protected String getKey(final Object o) {
        return this.nameOf((NamedBranch)o);
    }
}
