/*
 * Immutable name and rank pair. MergeInfoProperty sorts states only by rank and shows the name.
 */
package talvatra;

final class MergeInfoState {

    private final String name;
    private final int rank;

    MergeInfoState(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }

    public String getName() {
        return this.name;
    }

    public int getRank() {
        return this.rank;
    }

}
