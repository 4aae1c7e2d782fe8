/*
 * Pairs two file-less revision graphs, merged and working. With no file, clear always empties
 * both, and hasData is true if either graph has any entry.
 */
package talvatra;

public class RevisionGraphPair {
  private final RevisionGraph mergedGraph = new RevisionGraph(null);
  private final RevisionGraph workingGraph = new RevisionGraph(null);

  public RevisionGraph getMergedGraph() {
    return this.mergedGraph;
  }
  public RevisionGraph getWorkingGraph() {
    return this.workingGraph;
  }

  public void clear() {
    this.mergedGraph.clear();
    this.workingGraph.clear();
  }

  public boolean hasData() {
    return (this.mergedGraph.hasEntries()) || (this.workingGraph.hasEntries());
  }
}
