package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Used by the <code>CloneRunner</code> to read data from a source node and create a cloned object.
 */
public final class DeserializingCloner extends ObjectCloner {

  /**
   * Shared with the CloneRunner; records clone-to-source pairs for the later write pass.
   */
  private final Cache cache2;
  private final ValueSource context;

  /**
   * Constructor.
   *
   * @param root  the root node to clone.
   * @param cache  receives each clone mapped to its source object.
   * @param source  the source nodebuilder.
   * @param context  the exec context to use.
   * @throws ConfigException  thrown on error.
   */
  public DeserializingCloner(
      @NotNull Visitable root,
      @NotNull Cache cache,
      @NotNull ObjectCodec source,
      @NotNull ValueSource context
  ) throws ConfigException {
    super(root, source, context);
    cache2 = cache;
    this.context = context;
    init();
  }

  private DeserializingCloner(
      @NotNull Visitable root,
      Cache cloneCache,
      @NotNull WriteTracker written,
      @NotNull ObjectCodec source,
      @NotNull Cache cache,
      @NotNull ValueSource context
  ) {
    super(root, cloneCache, written, source, context);
    cache2 = cache;
    this.context = context;
  }

  @Override
  protected Object cloneNested(
      @NotNull Visitable node
  ) throws ConfigException {
    // Nested cloners share the clone cache, write tracker and codec of the parent so the whole
    // tree resolves consistently.
    DeserializingCloner rdr = new DeserializingCloner(
        node, getCache(), getWritten(), getSource(), cache2, context);
    rdr.init();
    return rdr;
  }

  @Override
  @NotNull
  protected Visitable readRoot() throws ConfigException {
    Visitable clone = super.readRoot();

    // Keyed by the clone with the source as value, which is the direction SerializingCloner looks
    // up.
    cache2.put(clone, getRoot());
    return clone;
  }
}
