/*
 * Base for property renderers shown in the properties extra column. matchesEntry always returns
 * false, so subclasses match only through matchesStatus.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSvnProperty extends AbstractMergeInfoRenderer<Entry> implements ChangeFilter2 {

    protected AbstractSvnProperty(String label) {
        super(label);
    }

    @Override
    @NotNull
    public final ExtraColumn getKind() {
        return ExtraColumn.properties;
    }

    @Override
    public final boolean matchesEntry(PropertyBuilder parts, RemoteStatus entry) {
        return false;
    }

}
