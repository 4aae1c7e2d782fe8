package talvatra;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Utility class used for cloning objects.
 */
public final class CloneRunner {

  private final Cache cache;
  private final Visitable root;
  private final ObjectCodec source;
  private final ObjectCodec target;
  private final ValueSource context;
  private Visitable result;

  /**
   * Constructor.
   *
   * @param root  the root object to clone.
   * @param sourceAndTarget  this is the nodebuilder that is used for both
   *                                   resolving existing objects and creating
   *                                   new ones.
   */
  public CloneRunner(
      @NotNull Visitable root,
      @NotNull ObjectCodec sourceAndTarget
  ) {
    this(root, sourceAndTarget, sourceAndTarget, ValueSources.DEFAULT);
  }

  /**
   * Constructor.
   *
   * @param root  the root object to clone.
   * @param sourceAndTarget  this is the nodebuilder that is used for both
   *                                   resolving existing objects and creating
   *                                   new ones.
   * @param context  the exec context that is to be used.
   */
  public CloneRunner(
      @NotNull Visitable root,
      @NotNull ObjectCodec sourceAndTarget,
      @NotNull ValueSource context
  ) {
    this(root, sourceAndTarget, sourceAndTarget, context);
  }

  /**
   * Constructor.
   *
   * @param root  the root object to clone.
   * @param source  this is the nodebuilder that is used for
   *                                   resolving existing objects.
   * @param target  this is the nodebuilder that is used to
   *                                   create new objects.
   * @param context  the exec context that is to be used.
   */
  public CloneRunner(
      @NotNull Visitable root,
      @NotNull ObjectCodec source,
      @NotNull ObjectCodec target,
      @NotNull ValueSource context
  ) {
    // This cache maps each clone back to its source object and is shared between reading and
    // writing.
    cache = new Cache(new HashMap());
    this.root = root;
    this.source = source;
    this.target = target;
    this.context = context;
  }

  /**
   * Returns the cloned object.
   *
   * @return  the cloned object.
   * @throws CloneException  thrown on error.
   */
  @NotNull
  public Visitable getResult() {
    // The clone is built once and cached; later calls return the same object. On failure the error
    // is reported and result stays null.
    if (result == null) {
      cache.reset();
      try {
        ObjectCloner rdr = new DeserializingCloner(root, cache, source, context);
        result = rdr.execute();
      } catch (ConfigException e) {
        Log2.logException(e);
        CloneException.report(e.getMessage());
      }
    }
    return result;
  }

  /**
   * Writes the cloned object into the target storage.
   *
   * @throws CloneException  thrown on error.
   */
  public void writeResult() {
    // Nothing is written until getResult has produced a clone.
    if (result == null) {
      return;
    }
    try {
      // The shared cache lets the writer reuse the original source objects as targets instead of
      // creating new ones.
      SerializingCloner writer = new SerializingCloner(result, target, context, cache);
      writer.execute();
    } catch (ConfigException e) {
      Log2.logException(e);
      CloneException.report(e.getMessage());
    }
  }
}
