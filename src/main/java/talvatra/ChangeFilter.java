/*
 * Holds the settings of a change filter: path sets, a filter key, a change list, optional owner
 * info and label, ignored paths and an integer mode. The constructor copies each incoming Set into
 * a fresh HashSet, so later edits to the caller's sets do not reach this object, and copyOf builds
 * a new instance from another's fields the same way. The path-set getters hand out unmodifiable
 * live views, and only the label and the ignored paths can change after construction.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeFilter {
   @NotNull
   private final Set paths;
   @NotNull
   private final Set includedPaths;
   private final BugtraqConfig ownerInfo;
   @NotNull
   private final ItemKey filter;
   @NotNull
   private final ChangeItemSet changeList;
   private String label;
   private final int mode;
   @NotNull
   private final Set ignoredPaths;

   /**
    * Goes through the constructor, so the copy gets its own path sets, while the filter key and
    * owner info objects are shared with the source.
    */
   public static ChangeFilter copyOf(final ChangeFilter changeFilter) {
      return new ChangeFilter(changeFilter.paths, changeFilter.includedPaths, changeFilter.ownerInfo, changeFilter.filter, changeFilter.changeList, changeFilter.label, changeFilter.ignoredPaths, changeFilter.mode);
   }

   public ChangeFilter(@NotNull final Set paths, @NotNull final Set includedPaths, @Nullable final BugtraqConfig ownerInfo, @NotNull final ItemKey filter, @NotNull final ChangeItemSet changeList, @Nullable final String text, @NotNull final Set ignoredPaths, final int mode) {
      this.paths = new HashSet(paths);
      this.includedPaths = new HashSet(includedPaths);
      this.filter = filter;
      this.changeList = new ChangeItemSet(changeList);
      this.mode = mode;
      this.ignoredPaths = new HashSet(ignoredPaths);
      this.ownerInfo = ownerInfo;
      this.label = text;
   }

   @NotNull
   public ItemKey getFilter() {
      return this.filter;
   }

   public int getMode() {
      return this.mode;
   }

   @NotNull
   public Set getPaths() {
      return Collections.unmodifiableSet(this.paths);
   }

   @NotNull
   public Set getIncludedPaths() {
      return Collections.unmodifiableSet(this.includedPaths);
   }

   @Nullable
   public BugtraqConfig getOwnerInfo() {
      return this.ownerInfo;
   }

   /**
    * Returns the held instance itself rather than a read-only view, so callers can change it.
    */
   @NotNull
   public ChangeItemSet getChangeList() {
      return this.changeList;
   }

   @NotNull
   public Set getIgnoredPaths() {
      return Collections.unmodifiableSet(this.ignoredPaths);
   }

   /**
    * Replaces the contents in place, and null leaves the set empty. Passing this object's own
    * getIgnoredPaths view also empties it, because the view already shows the clear before addAll
    * runs.
    */
   public void setIgnoredPaths(@Nullable final Set set) {
      this.ignoredPaths.clear();
      if (set != null) {
         this.ignoredPaths.addAll(set);
      }
   }

   @Nullable
   public String getLabel() {
      return this.label;
   }

   public void setLabel(@Nullable final String s) {
      this.label = s;
   }
}
