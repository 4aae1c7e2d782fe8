/*
 * Collects status callbacks into a ChangeItemSet of change items plus several side sets of paths.
 * visitRemote and visitLocal resolve each status's file through the NodeFactory and handle the
 * special cases. They pass the rest to recordAction, which picks the item type from the status
 * spec and updates the side sets and the status-bar text. Constructor flags decide whether
 * unversioned, missing, edited and changelist entries are kept and whether directory tracking
 * runs. Callers visit all statuses first, may then drop conflict files with addConflictPaths, and
 * finally call getChanges, which folds CaseSensitiveRenamer pairs into CaseChangedItem entries.
 */
package talvatra;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class StatusScanner extends NullStatusListener {
   @NotNull private final ChangeItemSet changes;
   /**
    * Holds the locations of directory entries whose spec is REMOVED.
    */
   @NotNull private final Set dirsToAdd;
   /**
    * Filled only when trackMoves is set. It holds directory locations not yet seen as the parent
    * of an entry that is neither removed nor missing.
    */
   @NotNull private final Set replacedPaths;
   /**
    * Holds unversioned directories noted by recordAction. visitLocal uses it to drop their
    * UnversionedItem when the same location later reports another change type.
    */
   @NotNull private final Set unversionedPaths;
   /**
    * Filled only when trackMoves is set, with the parents of entries whose spec is neither REMOVED
    * nor MISSING.
    */
   @NotNull private final Set handledPaths;
   private final boolean includeMissing;
   /**
    * Holds locations from visitRemote whose status has a lock and that either produced an item or
    * were allowed by includeEdited.
    */
   @NotNull private final Set changedPaths;
   private final boolean trackMoves;
   private final boolean includeUnversioned;
   /**
    * Holds the location of every switched status passed to recordAction, whether or not an item
    * was added for it.
    */
   @NotNull private final Set propertyChangedPaths;
   /**
    * The parent last shown in the status bar, so the text is set again only when the parent
    * changes.
    */
   private LocalRoot lastScannedPath;
   private final ProgressMonitor statusBar;
   private final CaseSensitiveRenamer pathResolver;
   private final boolean includeEdited;
   private final NodeFactory statusIndex;
   /**
    * Holds the locations of conflicted files; conflicted directories are not added.
    */
   @NotNull private final Set missingPaths;
   private final boolean skipChangeSetEntries;
   private final Context workingCopy;

   /**
    * Only stores the flags and collaborators and creates empty sets; no status is read here.
    */
   public StatusScanner(final Context context, final NodeFactory statusIndex, final boolean includeUnversioned, final boolean includeMissing, final boolean includeEdited, final boolean trackMoves, final boolean skipChangeSetEntries, final CaseSensitiveRenamer pathResolver, final ProgressMonitor statusBar) {
      final Set hashSet = new HashSet();
      this.dirsToAdd = hashSet;
      final Set hashSet2 = new HashSet();
      this.replacedPaths = hashSet2;
      final Set hashSet3 = new HashSet();
      this.changedPaths = hashSet3;
      final Set hashSet4 = new HashSet();
      this.propertyChangedPaths = hashSet4;
      final Set hashSet5 = new HashSet();
      this.missingPaths = hashSet5;
      final Set hashSet6 = new HashSet();
      this.unversionedPaths = hashSet6;
      final Set hashSet7 = new HashSet();
      this.handledPaths = hashSet7;
      final ChangeItemSet committedIncludedSet3 = new ChangeItemSet();
      this.changes = committedIncludedSet3;
      this.workingCopy = context;
      this.skipChangeSetEntries = skipChangeSetEntries;
      this.statusBar = statusBar;
      this.includeUnversioned = includeUnversioned;
      this.includeMissing = includeMissing;
      this.includeEdited = includeEdited;
      this.trackMoves = trackMoves;
      this.pathResolver = pathResolver;
      this.statusIndex = statusIndex;
   }

   @SneakyThrows
   @Override
   public void visitRemote(final RemoteStatus status) {
      final LocalRoot resolveAndCreate;
      final ChangeTarget committedItem;
      // The target is resolved before the changelist check, so createTarget also runs for statuses
      // that are then dropped.
      resolveAndCreate = this.statusIndex.createTarget(status.getTargetFile(), NodeType.FILE).getLocation();
      // When skipChangeSetEntries is set, any remote status in a changelist is dropped before
      // an item is built.
      if (status.getChangelist() != null && this.skipChangeSetEntries) {
         return;
      }
      committedItem = new ChangeTarget(resolveAndCreate, false);
      NodeStatus2 fromItemStatus;
      fromItemStatus = NodeStatus2.fromItemStatus(status);
      // Because of short-circuiting, isPlainText, which reads properties and file content, runs
      // only for statuses in the listed set.
      if (!NodeStatus2.ADDED.equals(fromItemStatus) && !NodeStatus2.COPIED.equals(fromItemStatus) && !NodeStatus2.HISTORY_SCHEDULED_MODIFIED.equals(fromItemStatus) && !NodeStatus2.MODIFIED.equals(fromItemStatus) && !NodeStatus2.MOVED.equals(fromItemStatus) && !NodeStatus2.REPLACED.equals(fromItemStatus)
              || !this.isPlainText(status.getTargetFile())) {
         // The phantom and inaccessible checks come before recordAction, so such entries never
         // reach it or update any side set.
         if (NodeStatus2.PHANTOM.equals(fromItemStatus)) {
            this.changes.add(new PhantomItem(this, committedItem, NodeStatus2.PHANTOM));
            return;
         }
         if (status.isModified() == null) {
            this.changes.add(new InaccessibleItem(this, committedItem, NodeStatus2.INACCESSIBLE));
            return;
         }
         // A modified status whose tree state is UNCHANGED is recorded with the
         // PROPERTIES_MODIFIED spec. recordAction then adds an item only if the property state is
         // not UNCHANGED.
         if ((NodeStatus2.MODIFIED.equals(fromItemStatus) || NodeStatus2.HISTORY_SCHEDULED_MODIFIED.equals(fromItemStatus)) && TreeState.UNCHANGED.equals(TreeState.fromItemStatus(status))) {
            fromItemStatus = NodeStatus2.PROPERTIES_MODIFIED;
         }
         final boolean recordAction = this.recordAction(committedItem, status, Log2.requireNonNull(fromItemStatus.getSpec()));
         // Uses recordAction's result: with includeEdited false, a locked entry that produced no
         // item stays out of changedPaths.
         if (status.hasLock() && (this.includeEdited || recordAction)) {
            this.changedPaths.add(resolveAndCreate);
         }
         return;
      }
      // This item is created with state OBSTRUCTED and bypasses recordAction, so no side set or
      // status-bar text is updated for it.
      this.changes.add(new InconsistentEolItem(this, committedItem, NodeStatus2.OBSTRUCTED));
   }

   /**
    * Resolves the file as a DIR node and records any change type other than UNCHANGED and IGNORED.
    * A location already noted as an unversioned directory is handled differently: if it now
    * reports a type other than UNVERSIONED or UNCHANGED_DIR, its UnversionedItem is removed and
    * nothing new is recorded.
    */
   @SneakyThrows
   @Override
   public void visitLocal(final LocalStatus localStatus) {
      final ChangeType changeType;
      final LocalRoot resolveAndCreate;
      final ChangeTarget committedItem;
      resolveAndCreate = this.statusIndex.createTarget(localStatus.getTargetFile(), NodeType.DIR).getLocation();
      changeType = ChangeType.fromStatus(localStatus);
      // For example, a directory d first reported as UNVERSIONED gets an UnversionedItem and
      // enters unversionedPaths. A later status for d of any other type except UNCHANGED_DIR
      // removes that item again.
      if (this.unversionedPaths.contains(resolveAndCreate) && !ChangeType.UNVERSIONED.equals(changeType) && !ChangeType.UNCHANGED_DIR.equals(changeType)) {
         // Items are removed while iterating the same set, so this relies on ChangeItemSet tolerating
         // removal during iteration.
         for (final ChangeItem changeItem : (Iterable<ChangeItem>) this.changes) {
            if (changeItem instanceof UnversionedItem && changeItem.getPath().getLocation().equals(resolveAndCreate)) {
               this.changes.removeItem(changeItem);
            }
         }
         return;
      }
      committedItem = new ChangeTarget(resolveAndCreate, true);
      if (!ChangeType.UNCHANGED.equals(changeType) && !ChangeType.IGNORED.equals(changeType)) {
         this.recordAction(committedItem, localStatus, Log2.requireNonNull(changeType.getSpec()));
      }
   }

   /**
    * Removes from the changes every item keyed by the conflict's base, their, my or
    * property-reject file, as resolved by collectPaths; it adds nothing.
    */
   public void addConflictPaths(@NotNull ConflictInfo conflictInfo) {
      for (final Object next : StatusScanner.collectPaths(this.statusIndex, conflictInfo)) {
         this.changes.removeKey((LocalRoot) next);
      }
   }

   public Set getChangedPaths() {
      return Collections.unmodifiableSet(this.changedPaths);
   }

   public Set getPropertyChangedPaths() {
      return Collections.unmodifiableSet(this.propertyChangedPaths);
   }

   public Set getDirsToAdd() {
      return Collections.unmodifiableSet(this.dirsToAdd);
   }

   public Set getReplacedPaths() {
      return Collections.unmodifiableSet(this.replacedPaths);
   }

   public Set getMissingPaths() {
      return Collections.unmodifiableSet(this.missingPaths);
   }

   /**
    * Runs mergeMoves on every call, which edits the held set, and returns that set itself rather
    * than a copy.
    */
   public ChangeItemSet getChanges() {
      this.mergeMoves();
      return this.changes;
   }

   /**
    * Adds at most one item and returns true exactly when it did. A tree-only conflict takes
    * precedence over the spec. Otherwise the spec picks the item kind, and MISSING,
    * PROPERTIES_MODIFIED and UNVERSIONED can return false depending on flags and property state,
    * as does an unmatched spec. Switched and trackMoves bookkeeping runs whether or not an item
    * was added.
    */
   @SneakyThrows
   private boolean recordAction(@NotNull final ChangeTarget path, @NotNull final StatusBase status, @NotNull final NodeStatusSpec statusSpec) {
      final Boolean recorded;
      final LocalRoot localRoot;
      final PropertyState propertyState;
      propertyState = PropertyState.fromPropertyStateKind(status);
      localRoot = path.getLocation().getParent(false);
      // A null parent skips the update. For example, entries /wc/a/x and then /wc/a/y set the
      // Scanning text only once, for /wc/a.
      if (localRoot != null && !Objects.equals(this.lastScannedPath, localRoot)) {
         final String displayName;
         displayName = localRoot.getDisplayPath();
         this.statusBar.setText(DialogMessages.withSpacedEllipsis("Scanning " + displayName));
         this.lastScannedPath = localRoot;
      }
      if (status.isTreeOnlyConflict()) {
         this.changes.add(new TreeConflictItem(this, path, NodeStatus2.CONFLICTED));
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.ADDED.equals(statusSpec)) {
         this.changes.add(new CommittableItem(path, ChangeKind.ADDED));
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.COPIED.equals(statusSpec)) {
         this.changes.add(new CommittableItem(path, ChangeKind.COPIED));
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.MOVED.equals(statusSpec)) {
         final ChangeTarget resolveAndCreate1;
         final ChangeItemSet changeSet3;
         changeSet3 = this.changes;
         // The source is resolved as a FILE node from the status's local file plus the moved-from
         // relative path, and its LocalRoot becomes the MovedItem's second location.
         resolveAndCreate1 = this.statusIndex.createTarget(new File(status.getLocalFile(), status.getMovedFrom().getRelativeString()), NodeType.FILE);
         changeSet3.add(new MovedItem(path, resolveAndCreate1.getLocalRoot()));
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.REMOVED.equals(statusSpec)) {
         // Only directories are noted in dirsToAdd; a removed file just gets its item.
         if (path.isDirectory()) {
            this.dirsToAdd.add(path.getLocation());
         }
         this.changes.add(new CommittableItem(path, ChangeKind.REMOVED));
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.MISSING.equals(statusSpec)) {
         if (this.includeMissing) {
            this.changes.add(new MissingItem(path));
            recorded = true;
         } else {
            recorded = false;
         }
      } else if (NodeStatusSpec.MODIFIED.equals(statusSpec) || NodeStatusSpec.MODIFIED_WITH_PROPS.equals(statusSpec)) {
         // The property state decides between a content-only and a content-plus-properties
         // modification.
         if (PropertyState.UNCHANGED.equals(propertyState)) {
            this.changes.add(new CommittableItem(path, ChangeKind.MODIFIED_CONTENT));
         } else {
            this.changes.add(new CommittableItem(path, ChangeKind.MODIFIED_CONTENT_PROPERTIES));
         }
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.PROPERTIES_MODIFIED.equals(statusSpec)) {
         if (!PropertyState.UNCHANGED.equals(propertyState)) {
            this.changes.add(new CommittableItem(path, ChangeKind.MODIFIED_PROPERTIES));
            recorded = Boolean.valueOf(true);
         } else {
            recorded = false;
         }
      } else if (NodeStatusSpec.REPLACED.equals(statusSpec)) {
         final RepositoryPath movedFrom;
         // A replaced entry that has a moved-from path is recorded as a MovedItem instead of as
         // REPLACED.
         if ((movedFrom = status.getMovedFrom()) != null) {
            final File file = new File(status.getLocalFile(), movedFrom.getRelativeString());
            final ChangeTarget resolveAndCreate2 = this.statusIndex.createTarget(file, NodeType.FILE);
            this.changes.add(new MovedItem(path, resolveAndCreate2.getLocalRoot()));
         } else {
            this.changes.add(new CommittableItem(path, ChangeKind.REPLACED));
         }
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.UNVERSIONED.equals(statusSpec)) {
         if (this.includeUnversioned) {
            this.changes.add(new UnversionedItem(path));
            // Only directories enter unversionedPaths, which visitLocal checks on later visits.
            if (path.isDirectory()) {
               this.unversionedPaths.add(path.getLocation());
            }
            recorded = Boolean.valueOf(true);
         } else {
            recorded = Boolean.valueOf(false);
         }
      } else if (NodeStatusSpec.CONFLICTED.equals(statusSpec)) {
         this.changes.add(new ConflictItem(this, path, NodeStatus2.CONFLICTED));
         if (path.isFile()) {
            this.missingPaths.add(path.getLocation());
         }
         recorded = Boolean.valueOf(true);
      } else if (NodeStatusSpec.OBSTRUCTED.equals(statusSpec)) {
         this.changes.add(new ObstructedItem(this, path, NodeStatus2.OBSTRUCTED));
         recorded = Boolean.valueOf(true);
      } else {
         recorded = Boolean.valueOf(false);
      }
      if (status.isSwitched()) {
         this.propertyChangedPaths.add(path.getLocation());
      }
      // Without trackMoves, handledPaths and replacedPaths stay empty.
      if (!this.trackMoves) {
         return recorded;
      } else {
         // Worked example: directory /wc/d visited first enters replacedPaths, and a later
         // modified /wc/d/f adds /wc/d to handledPaths and removes it from replacedPaths. Had
         // /wc/d/f come first, /wc/d would never enter replacedPaths. A removed or missing child
         // does not count.
         if (localRoot != null && !NodeStatusSpec.REMOVED.equals(statusSpec) && !NodeStatusSpec.MISSING.equals(statusSpec)) {
            this.handledPaths.add(localRoot);
            this.replacedPaths.remove(localRoot);
         }
         if (path.isDirectory() && !this.handledPaths.contains(path.getLocation())) {
            this.replacedPaths.add(path.getLocation());
         }
         return recorded;
      }
   }

   /**
    * For each file item whose location the CaseSensitiveRenamer maps to both a first and a second
    * location, removes the item. Unless either location was already seen in this pass, it then
    * adds one CaseChangedItem at the first location. For example, items at A and a that both map
    * to the pair (A, a) become a single CaseChangedItem for A.
    */
   private void mergeMoves() {
      final Set processedCase = new HashSet();
      for (final ChangeItem changedPath : (Iterable<ChangeItem>) this.changes) {
         final ChangeTarget origPath = changedPath.getPath();
         if (!origPath.isFile()) {
            continue;
         }
         final LocalRoot wc = pathResolver.getFirst(origPath.getLocation());
         final LocalRoot moved = pathResolver.getSecond(origPath.getLocation());
         if (wc != null && moved != null) {
            changes.removeItem(changedPath);
            if (processedCase.contains(wc) || processedCase.contains(moved)) {
               continue;
            }
            processedCase.add(wc);
            processedCase.add(moved);
            changes.add(new CaseChangedItem(ChangeTarget.of(wc, origPath.isDirectory())));
         }
      }
   }

   // True for a text file with svn:eol-style set whose content fails the EOL check.
   @SneakyThrows
   private boolean isPlainText(final File file) {
      // Anything that is not an existing regular file returns false without reading properties.
      if (!file.isFile()) {
         return false;
      }
      final Map properties = this.readProperties(file);
      final String property = getProperty(properties, "svn:mime-type");
      final String property2 = getProperty(properties, "svn:eol-style");
      // A binary mime type or a missing eol-style skips the content read and returns false.
      if (!LogFlags.isBinaryMimeType(property) && property2 != null) {
         FileInputStream fileInputStream = null;
         try {
            fileInputStream = new FileInputStream(file);
            // Reads the whole stream to decide. An IOException is rethrown as TalvaTraException,
            // and the stream is closed either way.
            return !EolDetectingInputStream.isUndecided(fileInputStream);
         }
         catch (final IOException localException1) {
            throw new TalvaTraException(localException1);
         }
         finally {
            FileUtils3.closeQuietly((Closeable) fileInputStream);
         }
      }
      return false;
   }

   /**
    * Reads the file's properties through the working copy's client and converts them with
    * PropertyEntry2.fromMapOrdered into the map that getProperty looks up by property name.
    */
   @NotNull
   private Map readProperties(@NotNull final File file) {
      final Map properties = PropertyEntry2.fromMapOrdered(this.workingCopy.getClient().getProperties(file));
      return properties;
   }

   /**
    * Resolves each of the four conflict files with createDirectoryTarget as a FILE node and skips
    * any that come back null. It returns their locations, and the set removes duplicates.
    */
   @SneakyThrows
   private static Set collectPaths(final NodeFactory statusIndex, final ConflictInfo conflictInfo) {
      final Set hashSet = new HashSet();
      final ChangeTarget find;
      final ChangeTarget find2;
      final ChangeTarget find3;
      final ChangeTarget find4;
      find = statusIndex.createDirectoryTarget(conflictInfo.getBasePath(), NodeType.FILE);
      if (find != null) {
         hashSet.add(find.getLocation());
      }
      find2 = statusIndex.createDirectoryTarget(conflictInfo.getTheirPath(), NodeType.FILE);
      if (find2 != null) {
         hashSet.add(find2.getLocation());
      }
      find3 = statusIndex.createDirectoryTarget(conflictInfo.getMyPath(), NodeType.FILE);
      if (find3 != null) {
         hashSet.add(find3.getLocation());
      }
      find4 = statusIndex.createDirectoryTarget(conflictInfo.getPropRejectPath(), NodeType.FILE);
      if (find4 != null) {
         hashSet.add(find4.getLocation());
      }
      return hashSet;
   }

   /**
    * Returns null when the key is absent; otherwise returns the entry's text after
    * StringUtils.nullIfEmpty.
    */
   @Nullable
   private static String getProperty(@NotNull final Map map, @NotNull final String key) {
      final PropertyEntry2 propertyEntry2;
      propertyEntry2 = (PropertyEntry2) map.get(key);
      return (propertyEntry2 != null) ? StringUtils.nullIfEmpty(propertyEntry2.getText()) : null;
   }
}
