/*
 * Static text for a revisions title built from a given name, and a Select label.
 */
package talvatra;

final class RevisionLabels {
  public static String getRevisionsTitle(String name) {
    return "Revisions for " + name;
  }

  public static String getSelectLabel() {
    return "Select";
  }
}
