/*
 * Orders BranchFilter nodes by their revision string, casting each compared element to
 * BranchFilter; BranchTagTree sorts every group with it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class NodeNameComparator extends StringKeyComparator {
  @NotNull
  final BranchTagTree owner;

  NodeNameComparator(BranchTagTree model) {
    super();
    owner = model;
  }

  protected String getLabel(BranchFilter l) {
    return l.getRevisionString();
  }

  @Override
  protected String getKey(Object l) {
    return getLabel((BranchFilter) l);
  }
}
