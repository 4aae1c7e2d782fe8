/*
 * Persistent form of a project's change sets. register ties the stored type names to their classes
 * and factories, and the two accept methods write or read the changeSets collection through the
 * config writer and reader. All access is synchronized on this instance.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The change sets of a project as stored with the project.
 */
public final class ChangeSetList implements Visitable {
  public static void register(@NotNull TypeRegistry registry) {
    // Each name is tied to its class and to a factory that returns a new, empty instance.
    registry.register("ChangeSetList", ChangeSetList.class, () -> new ChangeSetList());
    registry.register("ChangeSet", StoredChangeSet.class, () -> new StoredChangeSet());
  }

  private final List<StoredChangeSet> changeSets = new ArrayList<>();

  public synchronized void setChangeSets(@NotNull List<StoredChangeSet> changeSets) {
    this.changeSets.clear();
    // Replaces the contents instead of keeping the caller's list, so later changes to that list do
    // not affect this one.
    this.changeSets.addAll(changeSets);
  }

  @Override
  public synchronized void accept(ConfigWriter writer) throws ConfigException {
    writer.setCollectionElements("changeSets", new ArrayList<>(changeSets));
  }

  @Override
  public synchronized void accept(ConfigReader reader) throws ConfigException {
    reader.getCollectionStrict("changeSets", changeSets);
  }
}
