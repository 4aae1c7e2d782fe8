/*
 * Lets repository locations be dropped onto a tree to add them to the watched list. A drop is
 * accepted only for one row that yields a repository URL. If an existing watched root already
 * covers it, a notice is shown; otherwise a dialog creates the location and
 * WatchedLocationConsumer adds it and refreshes the view.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WatchedLocationAdder implements DropPolicy {
  final View model;
  private final SvnFieldContext locationInfo;
  private final DialogDisplayer messages;
  /**
   * Must be set through setLocations before drop runs, because drop reads it without a null check.
   */
  TransactionLocationList locations;

  public static WatchedLocationAdder create(@NotNull TreeViewBase control, View model, @NotNull SvnFieldContext locationFactory, @NotNull DialogDisplayer messages) {
    WatchedLocationAdder model1 = new WatchedLocationAdder(model, locationFactory, messages);
    // The new instance is installed as the drop policy of the control before it is returned.
    NodeDropTarget.install(control, model1);
    return model1;
  }

  private WatchedLocationAdder(View model, @NotNull SvnFieldContext locationFactory, @NotNull DialogDisplayer messages) {
    this.model = model;
    this.locationInfo = locationFactory;
    this.messages = messages;
  }

  @Override
  public boolean canDrop(@NotNull List items) {

    // Only a single item is accepted; zero or several items are refused.
    if (items.size() != 1) {
      return false;
    }

    RepoUrl location = toRepositoryLocation(items.get(0));
    return location != null;
  }

  @Override
  public void drop(@NotNull List items) {

    Log2.assertTrue(items.size() == 1);

    // canDrop has already checked this item, so a null URL here is treated as an error.
    RepoUrl location = Log2.requireNonNull(toRepositoryLocation(items.get(0)));

    String title = "Add watched repository location";

    // Checking coverage first stops a location from being added when it, or a parent, is already
    // watched.
    List watchedLocations = locations.getLocations();
    for (Iterator iterator = watchedLocations.iterator(); iterator.hasNext(); ) {
      WatchedLocation watchedLocation = (WatchedLocation) iterator.next();
      if (watchedLocation.getRoot().covers(location)) {

        // After the notice the method returns, so no dialog is opened and the list stays
        // unchanged.
        Dialogs.showQuestion(title,
                "The location " + location.toDisplayString() + " (or parent thereof) is already being watched.", "",
                true, messages);
        return;
      }
    }

    WatchedLocationDialog watchedLocationDialog = new WatchedLocationDialog(title, DialogMessages.getAddTitle(), location, locationInfo, messages);
    // The dialog gets the current list and a consumer that, on completion, adds the new location
    // to this same list.
    watchedLocationDialog.start(locations.getLocations(), new WatchedLocationConsumer(this));
  }

  public void setLocations(@NotNull TransactionLocationList locations) {
    this.locations = locations;
  }

  @Nullable
  private static RepoUrl toRepositoryLocation(@NotNull Object item) {

    // Anything that is not an ObjectNode2 row has no URL.
    if (!(item instanceof ObjectNode2)) {
      return null;
    }

    ObjectNode2 rowNode = (ObjectNode2)item;

    Object obj = rowNode.getValue();

    // A value that is a TreeNode is rejected before the other type checks.
    if (obj instanceof TreeNode)
      return null;

    // A RepositoryNode value gives its own URL; any other value type gives null.
    if (rowNode.getValue() instanceof FileTreeNode) {

      // For a FileTreeNode value the URL comes from its change; no change means no URL.
      FileNode2 change = FileDropHandler.getChangeOf(rowNode);

      return change == null ? null : change.getRepoUrl();
    } else if (rowNode.getValue() instanceof RepositoryNode) {
      return Log2.requireNonNull((RepositoryNode)rowNode.getValue()).getRepoUrl();
    }

    return null;
  }
}
