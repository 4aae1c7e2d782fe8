/*
 * Builds named groups of branches: ofBranch wraps one branch under its own label, while ofBranches
 * sorts a set with BranchNameComparator and, unless the set is empty, derives the group name from
 * joinNames. An empty set yields the shared NONE instance instead of a new group. Each instance
 * keeps its own HashSet copy of the branches and hands out only a read-only view, so callers
 * cannot change the set behind a group. Equality and hashing combine the name with the branch set,
 * except that NONE, when it is the receiver, reports equality only with itself.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class BranchGroup {
    private static final Logger2 LOG;
    public static final BranchGroup NONE;
    private final String name;
    /**
     * Private copy taken in the constructor; getBranches exposes it only through an unmodifiable
     * view.
     */
    private final Set branches;
    
    /**
     * A group holding just this branch and named after its label, so a branch labelled main gives
     * a group named main.
     */
    @NotNull
    public static BranchGroup ofBranch(@NotNull final NamedBranch namedBranch) {
        if (namedBranch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final BranchGroup branchGroup = new BranchGroup(namedBranch.getLabel(), Collections.singleton(namedBranch));
        if (branchGroup == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return branchGroup;
    }
    
    /**
     * The sorted list is used only to build the name; the group itself copies the original set,
     * not the list.
     */
    @NotNull
    public static BranchGroup ofBranches(@NotNull final Set set) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final List sortedBranches = sortedBranches(set);
        // No branches: the shared NONE placeholder is returned rather than a new group with an
        // empty name.
        if (sortedBranches.isEmpty()) {
            final BranchGroup none = BranchGroup.NONE;
            if (none == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return none;
        }
        else {
            final BranchGroup branchGroup = new BranchGroup(joinNames(sortedBranches), set);
            if (branchGroup == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return branchGroup;
        }
    }
    
    /**
     * Collects the labels and sorts them with Comparators.STRING, so the result does not depend on
     * the order of the list passed in.
     */
    @NotNull
    public static String joinNames(@NotNull final List list) {
        if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final List names = new ArrayList(list.size());
        for (final NamedBranch namedBranch : (List<NamedBranch>) list) {
            names.add(namedBranch.getLabel());
        }
        Collections.sort(names, Comparators.STRING);
        final StringBuilder sb = new StringBuilder();
        // Long lists are shortened to the first and last name plus a count.
        if (names.size() > 3) {
            // Example: five labels sorting from a to e produce "a, ..., e (5 branches)"; exactly
            // three names still go through appendJoined.
            sb.append((String) CollectionUtils.first(names));
            sb.append(", ..., ");
            sb.append((String) CollectionUtils.last(names));
            sb.append(" (");
            sb.append(names.size());
            sb.append(" branches)");
        }
        else {
            StringUtils.appendJoined(names, sb);
        }
        final String string = sb.toString();
        if (string == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return string;
    }
    
    /**
     * Copies the set into a new list ordered by branch label and leaves the set itself untouched.
     */
    public static List sortedBranches(final Set set) {
        final ArrayList list = new ArrayList(set);
        Collections.sort(list, new BranchNameComparator());
        return list;
    }
    
    /**
     * Copying into a fresh HashSet means later changes to the caller's set do not reach the group.
     */
    private BranchGroup(final String name, @NotNull final Set set) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.name = name;
        this.branches = new HashSet(set);
    }
    
    @Override
    public int hashCode() {
        // XOR of the name hash, skipped when the name is null, and the branch set's hash, matching
        // the two fields equals compares.
        int hash = 0;
        if (this.name != null) {
            hash ^= this.name.hashCode();
        }
        return hash ^ this.branches.hashCode();
    }
    
    @Override
    public boolean equals(final Object o) {
        // Requires the exact same class, so a subclass instance never equals a plain BranchGroup.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        // With NONE as the receiver, only NONE itself is equal, even if another group also has the
        // name <None> and no branches.
        if (this == BranchGroup.NONE) {
            return o == BranchGroup.NONE;
        }
        final BranchGroup branchGroup = (BranchGroup)o;
        return Objects.equals(this.branches, branchGroup.branches) && Objects.equals(this.name, branchGroup.name);
    }
    
    @Override
    public String toString() {
        // Prints the branch set alone; the group name is not part of the text.
        return this.branches.toString();
    }
    
    @NotNull
    public Set getBranches() {
        final Set unmodifiableSet = Collections.unmodifiableSet(this.branches);
        if (unmodifiableSet == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return unmodifiableSet;
    }
    
    static {
        LOG = Loggers.getLogger("sc.vcs.loggraph.root");
        // The placeholder group labelled <None> with an empty branch set, returned by ofBranches
        // for empty input.
        NONE = new BranchGroup("<None>", Collections.emptySet());
    }
}
