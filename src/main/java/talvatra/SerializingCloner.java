package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Used by the <code>CloneRunner</code> to write the contents of a cloned object into a target
 * node.
 */
public final class SerializingCloner extends ObjectCloner {

  /**
   * Maps clones back to existing target objects from the deserializing pass.
   */
  private final Cache cache3;
  private final ValueSource context;

  /**
   * Constructor.
   *
   * @param root  the object to clone.
   * @param target  the output nodebuilder.
   * @param context  the exec context to use.
   * @param cache  maps objects to existing targets; objects not found in it are created
   *  using <i>target</i>.
   * @throws ConfigException  thrown on error.
   */
  public SerializingCloner(
      @NotNull Visitable root,
      @NotNull ObjectCodec target,
      @NotNull ValueSource context,
      Cache cache
  ) throws ConfigException {
    super(root, target, context);
    cache3 = cache;
    this.context = context;
    init();
  }

  /**
   * Constructor.
   *
   * @param root  the root object to clone.
   * @param cloneCache  the cache from clone sources to clone targets.
   * @param written  keeps track of all written objects.
   * @param target  the output nodebuilder.
   * @param context  the exec context to use.
   * @param cache  the cache of existing targets.
   */
  private SerializingCloner(
      @NotNull Visitable root,
      Cache cloneCache,
      @NotNull WriteTracker written,
      @NotNull ObjectCodec target,
      @NotNull ValueSource context,
      @NotNull Cache cache
  ) {
    super(root, cloneCache, written, target, context);
    cache3 = cache;
    this.context = context;
  }

  @Override
  protected Object cloneNested(
      @NotNull Visitable node
  ) throws ConfigException {
    // The nested writer gets the same target codec and existing-target cache as its parent.
    SerializingCloner writer = new SerializingCloner(node, getCache(), getWritten(),
                                                     getSource(), context, cache3);
    writer.init();
    return writer;
  }

  @Override
  protected Visitable resolveSource() throws ConfigException {
    // A cached target is reused so writing updates the existing object; only unknown objects are
    // created through the codec.
    Visitable existing = (Visitable)cache3.lookup(getRoot());
    if (existing != null) {
      return existing;
    }
    return super.resolveSource();
  }
}
