/*
 * Gathers accelerator entries into the given list as the path walk reports each action, pairing
 * the action's path name with the key stroke the manager gives for its id; entries are appended in
 * report order.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns each reported action into an entry holding its path name and current key stroke.
 */
class AcceleratorEntryCollector extends PathBuilder {
  @NotNull
  final List results;
  final KeyBindingManager labeler;
  final AcceleratorPanel owner;

  AcceleratorEntryCollector(AcceleratorPanel accelPanel1, NameResolver namer, List results1, KeyBindingManager labeler1) {
    super(namer);

    owner = accelPanel1;
    results = results1;
    labeler = labeler1;
  }

  @Override
  protected void report(String name, ActionId id) {
    // The key stroke is read at report time and not updated later.
    results.add(new AcceleratorEntry(id, labeler.getKeyStroke(id), name));
  }
}
