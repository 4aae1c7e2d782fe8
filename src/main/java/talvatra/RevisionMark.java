/*
 * Holds a branch's revision number and an optional link to another mark that overrides it;
 * getEffectiveValue follows that chain, so a child branch reports its parent's revision.
 * setOverriddenBy records the link on both sides, adding this mark to the target's overrider set.
 * clear uses that set to unlink every mark still pointing here before resetting itself.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RevisionMark {
  private final Branch owner;
  @Nullable
  private Set overriders;
  @Nullable
  private RevisionMark overriddenBy;
  @Nullable
  private Integer value;

  public RevisionMark(@NotNull Branch owner) {
    this.owner = owner;
  }

  public String toString() {
    return (value != null ? value.toString() : "?") + "[" + owner.getStart() + "-" + owner.getEnd() + "]" +
      (overriddenBy != null ? " overridden by " + overriddenBy : "");
  }

  @Nullable
  public Integer getEffectiveValue() {
    return overriddenBy != null ? overriddenBy.getEffectiveValue() : value;
  }

  public void setValue(@Nullable Integer value) {
    this.value = value;
  }

  public void setOverriddenBy(@Nullable RevisionMark mark) {
    // A mark overriding itself would make getEffectiveValue recurse without end.
    Log2.assertTrue(mark != this);
    overriddenBy = mark;

    if (mark == null)
      return;

    if (mark.overriders == null)
      mark.overriders = new HashSet();
    mark.overriders.add(this);
  }

  public void clear() {
    if (overriders != null) {
      Iterator it = overriders.iterator();
      while (it.hasNext()) {
        RevisionMark mark = (RevisionMark)it.next();
        if (mark.overriddenBy == this)
          mark.overriddenBy = null;
      }
    }

    this.value = null;
    overriddenBy = null;
    overriders = null;
  }

}
