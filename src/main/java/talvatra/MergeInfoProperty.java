/*
 * Column and filter for the svn:mergeinfo property. matchesStatus stores a state in the builder:
 * Present for non-empty text, Empty for "", and null when there is no text. Sorting and display
 * read that state back, treating anything that is not a MergeInfoState as None. Ranks order the
 * states None 0, Empty 1, Present 2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MergeInfoProperty extends AbstractMergeInfoRenderer implements ChangeFilter2 {

    private static final MergeInfoState NONE = new MergeInfoState("None", 0);
    private static final MergeInfoState EMPTY = new MergeInfoState("Empty", 1);
    private static final MergeInfoState PRESENT = new MergeInfoState("Present", 2);

    public MergeInfoProperty() {
        super("Merge Info");
    }

    @NotNull
    @Override
    public ExtraColumn getKind() {
        return ExtraColumn.properties;
    }

    @Override
    public boolean matchesEntry(PropertyBuilder propertyBuilder, RemoteStatus remoteStatus) {
        // Remote status never contributes a merge info state.
        return false;
    }

    @Override
    public boolean matchesStatus(PropertyBuilder b, PropertyEntry2 status) {
        if (!"svn:mergeinfo".equals(status.getName())) {
            return false;
        }

        final String value = status.getText();
        // For example, "/trunk:1-5" stores PRESENT, "" stores EMPTY, and null text stores null,
        // which stateOf later reads as None.
        b.put("svn:mergeinfo", value != null
            ? value.length() > 0
            ? PRESENT
            : EMPTY
            : null
        );

        return true;
    }

    public int compare(@NotNull Entry entry1, @NotNull Entry entry2, boolean forward) {
        final Object e1 = entry1.getProperties().get("svn:mergeinfo");
        final Object e2 = entry2.getProperties().get("svn:mergeinfo");

        // Compares by rank only. For example, Present against None compares 2 with 0, and the
        // direction flag then decides which one comes first.
        return Comparators.applyDirection(Comparators.compare(stateOf(e1).getRank(), stateOf(e2).getRank()), forward);
    }

    public String getMergeInfo(@NotNull Entry entry) {
        return stateOf(entry.getProperties().get("svn:mergeinfo")).getName();
    }

    private static MergeInfoState stateOf(Object value) {
        if (value instanceof MergeInfoState) {
            return (MergeInfoState) value;
        }
        return NONE;
    }

    @Override
    public String format(@NotNull Object element) {
        return getMergeInfo((Entry) element);
    }

    @Override
    public int compare(@NotNull Object x, @NotNull Object y, boolean forward) {
        return compare((Entry) x, (Entry) y, forward);
    }

}
