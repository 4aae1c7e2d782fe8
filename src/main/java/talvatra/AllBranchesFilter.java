/*
 * Singleton branch labelled "All Branches", wrapped once into one shared BranchGroup.
 */
package talvatra;

public class AllBranchesFilter implements NamedBranch {
    public static final BranchGroup INSTANCE = BranchGroup.ofBranch(new AllBranchesFilter());

    private AllBranchesFilter() {
    }

    @Override
    public String getLabel() {
        return "All Branches";
    }
}
