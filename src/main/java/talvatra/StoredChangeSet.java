/*
 * A Visitable record. accept(ConfigWriter) saves the message, files and two flags under fixed
 * keys, and accept(ConfigReader) loads them back, using each field's current value as the default
 * for a missing key.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Stored form of a change set: its message, the absolute paths of its files and its flags.
 */
public final class StoredChangeSet implements Visitable {
  private String message;
  /**
   * A LinkedHashSet keeps the files in insertion order and drops duplicates.
   */
  private final Set<String> files = new LinkedHashSet<>();
  private boolean deleteWhenEmpty;
  private boolean dropUncommittable;

  /**
   * Leaves the message null and both flags false until accept(ConfigReader) fills them.
   */
  StoredChangeSet() {
  }

  public StoredChangeSet(String message, @NotNull Set<String> files, boolean deleteWhenEmpty, boolean dropUncommittable) {
    this.message = message;
    this.files.addAll(files);
    this.deleteWhenEmpty = deleteWhenEmpty;
    this.dropUncommittable = dropUncommittable;
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    writer.setString("message", message);
    writer.setCollection("files", new ArrayList<>(files));
    writer.setBoolean("deleteWhenEmpty", deleteWhenEmpty);
    writer.setBoolean("dropUncommittable", dropUncommittable);
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    message = reader.getString("message", message);
    Collection read = reader.getCollection("files", new ArrayList<>(files));
    // Clearing first makes the read list replace the files rather than add to them. When the key
    // is missing, the default is the current files, so they come back unchanged.
    files.clear();
    files.addAll(read);
    deleteWhenEmpty = reader.getBoolean("deleteWhenEmpty", deleteWhenEmpty);
    dropUncommittable = reader.getBoolean("dropUncommittable", dropUncommittable);
  }
}
