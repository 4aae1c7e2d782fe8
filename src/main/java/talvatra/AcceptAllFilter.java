/*
 * Always reports itself enabled, with an empty name, and keeps its FilterPanel.
 */
package talvatra;

class AcceptAllFilter implements NamedEntry2 {
  final FilterPanel owner;

  AcceptAllFilter(FilterPanel owner) {
    this.owner = owner;
  }

  public boolean isEnabled() {
    return true;
  }

  public String getName() {
    return "";
  }
}
