/*
 * Keeps the selection targets that actions ask for in step with the repository view and shows
 * their sizes in the status bar. A switch of the active view reloads directory and change data, a
 * model change reloads directory data, and a row selection change reloads change data; each then
 * calls refreshState, which updates the status bar. The loads write the shared fields inside
 * SwtThreads calls, while the getters read them under this object's lock. The active view name
 * decides what is filled: directory targets in directories, change targets in files or in changes
 * with exactly one change.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.SwtThreads;

final class SelectionViewModel extends SwitchableComponent implements MenuEventListener, ChangeListener6, Refreshable2, ActionState {
   /**
    * Active view names that isSupportedSelection accepts.
    */
   private static final Set VALID_SELECTIONS = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[]{"directories", "files", "changes"})));
   private final RepositoryModel model;
   private final StatusBar view;
   private final FocusManager selectionType;
   /**
    * Selected node from the last load, whatever the active view; isEmpty tests it.
    */
   private FileTreeNode currentItem;
   private TargetSet directoryInfo;
   private SelectionState fileInfo;
   private ListTargets changeInfo;


   public SelectionViewModel(RepositoryModel model, StatusBar view, FocusManager selectionType) {
      // Starts empty so that the actions, which ask on every selection change, get an answer
      // before the first load.
      this.changeInfo = ListTargets.EMPTY;
      this.directoryInfo = TargetSet.EMPTY;
      this.fileInfo = SelectionState.EMPTY;
      if(model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(view == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(selectionType == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.model = model;
         this.view = view;
         this.selectionType = selectionType;
         model.load();
         selectionType.addChangeListener(new ReloadListener(this));
         model.addChangeListener(new StateChangeHandler(this));
         model.addRowSelectionListener(new RowSelectionHandler2(this));
      }
   }

   @Override
   public synchronized ListTargets getListTargets() {
      ListTargets info = this.changeInfo;
      if(info == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
         return info;
      }
   }

   @Override
   public synchronized TargetSet getTargetSet() {
      TargetSet info = this.directoryInfo;
      if(info == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
         return info;
      }
   }

   @Override
   public synchronized SelectionState getSelectionState() {
      SelectionState info = this.fileInfo;
      if(info == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
         return info;
      }
   }

   @Override
   public FileTreeNode getNode(boolean directoriesOnly) {
      // Null when only directories are wanted and another view is active; otherwise the model's
      // selected value, cast to FileTreeNode.
      return directoriesOnly && !this.isDirectorySelection()?null:(FileTreeNode)this.model.getSelectedValue();
   }

   @Override
   public List getNodes(boolean directoriesOnly) {
      if(directoriesOnly && !this.isDirectorySelection()) {
         List empty = Collections.emptyList();
         if(empty == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return empty;
         }
      } else {
         // A fresh copy of the model's nodes, so callers may change it.
         ArrayList items = new ArrayList(this.model.getNodes());
         if(items == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return items;
         }
      }
   }

   /**
    * Empty while no node is selected and no change is listed.
    */
   @Override
   public synchronized boolean isEmpty() {
      return this.currentItem == null && this.changeInfo.size() == 0;
   }

   @Override
   public void onChanged() {
      this.refreshState();
   }

   @Override
   public void refreshState() {
      super.refreshState();
      this.updateView();
   }

   @Override
   public void handleEvent(ProjectState event) {
      // Every project event runs a full reload; the phase variant below ignores events.
      this.refresh();
   }

   @Override
   public void handleEvent(ProjectState event, RefreshPhase phase) {}

   @Override
   public void refresh() {
      SwtThreads.checkSwtThread();
      this.loadDirectoryData();
      this.loadChangeData();
      this.refreshState();
   }

   public boolean isSupportedSelection() {
      return VALID_SELECTIONS.contains(this.selectionType.getActiveName());
   }

   private boolean isDirectorySelection() {
      return "directories".equals(this.selectionType.getActiveName());
   }

   private boolean isFileSelection() {
      String activeName = this.selectionType.getActiveName();
      // The files view always counts as a file selection; the changes view only when the model has
      // exactly one change.
      return "files".equals(activeName)?true:("changes".equals(activeName) && this.model.getChangeCount() == 1);
   }

   private void updateView() {
      // Both counts stay zero for any other view. Example: in the files view with 4 change
      // targets, the status bar gets 0 directories and 4 changes.
      int directoryCount = 0;
      int changeCount = 0;
      if(this.isDirectorySelection()) {
         directoryCount = this.getTargetSet().size();
         changeCount = 0;
      } else if(this.isFileSelection()) {
         directoryCount = 0;
         changeCount = this.getListTargets().size();
      }

      StatusBar statusBar = this.view;
      // Locals captured by the lambda; the view's isDisposed check is passed along with it.
      int shownDirectories = directoryCount;
      int shownChanges = changeCount;
      SwtThreads.runSync(() -> {
         statusBar.updateSelectionCount(shownDirectories, shownChanges);
      }, this.view::isDisposed);
   }

   /**
    * getNode(false) ignores the view type, so currentItem follows the selection in every view;
    * directory data is filled only in the directories view.
    */
   final void loadDirectoryData() {
      SwtThreads.runSync(() -> {
         this.currentItem = this.getNode(false);
         if(this.isDirectorySelection()) {
            // All model nodes become targets, not only the selected one.
            this.directoryInfo = TargetSet.of(this.model.getNodes());
            this.fileInfo = SelectionState.of(this.currentItem);
         } else {
            this.directoryInfo = TargetSet.EMPTY;
            this.fileInfo = SelectionState.EMPTY;
         }

      }, this.model);
   }

   /**
    * Updates currentItem as well, so either load alone keeps isEmpty current.
    */
   final void loadChangeData() {
      SwtThreads.runSyncUnlessDisposed(() -> {
         this.currentItem = this.getNode(false);
         if(this.isFileSelection()) {
            this.changeInfo = ListTargets.of(this.model.getChangedPaths());
         } else {
            this.changeInfo = ListTargets.EMPTY;
         }

      }, this.model.getControl());
   }
}
