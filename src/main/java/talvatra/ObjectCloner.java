package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Clones an object tree.
 */
public class ObjectCloner extends AbstractValueStore {

  private final Visitable root;
  private final Cache cache;
  private final WriteTracker written;
  private final ObjectCodec source;
  private boolean initialized;

  /**
   * Clones an object.
   *
   * @param object  the object that is to be cloned.
   * @param target  a supplier for copies of the objects. This supplier is also used
   *   to resolve existing objects while cloning.
   * @return  the cloned object.
   */
  @NotNull
  public static Visitable cloneObject(
      @NotNull Visitable object,
      @NotNull ObjectCodec target
  ) {
    try {
      ObjectCloner rdr = new ObjectCloner(object, target, ValueSources.DEFAULT);
      rdr.init();
      Visitable clone = rdr.execute();
      return clone;
    } catch (ConfigException e) {
      throw new CloneException(e);
    }
  }

  /**
   * Constructs a new object cloner.
   *
   * @param root  the root object that is to be cloned.
   * @param source  the object factory to create the clones and resolve existing objects.
   * @param context  the exec context to use.
   */
  protected ObjectCloner(
      @NotNull Visitable root,
      @NotNull ObjectCodec source,
      @NotNull ValueSource context
  ) {
    // A fresh write tracker and, via the null cache, a fresh cache per top-level cloner.
    this(root, null, new WriteTracker(), source, context);
    written.resetTo(root);
  }

  /**
   * Constructs a new object cloner.
   *
   * @param root  the root object that is to be cloned.
   * @param cache  the cache from source nodes to target objects.
   * @param written  keeps track of all written objects.
   * @param source  the node factory to create the clones and resolve existing objects.
   * @param context  the exec context to use.
   */
  protected ObjectCloner(
      @NotNull Visitable root,
      Cache cache,
      @NotNull WriteTracker written,
      @NotNull ObjectCodec source,
      @NotNull ValueSource context
  ) {
    super(context);
    this.root = root;
    this.written = written;
    this.source = source;
    if (cache == null) {
      cache = new Cache(new HashMap());
    }
    this.cache = cache;
  }

  @Override
  protected Visitable readNode(String key) throws ConfigException {
    // Both read variants treat values the same way; strictness makes no difference here.
    return readElement(getValue(key, Object.class));
  }

  @Override
  protected Visitable readNodeStrict(String key) throws ConfigException {
    return readElement(getValue(key, Object.class));
  }

  @Override
  protected Collection readCollection(
      String key,
      ReadMode matcher
  ) throws ConfigException {
    Collection collection = (Collection)getValue(key, Collection.class);
    if (collection == null) {
      return null;
    }
    List list = new ArrayList(collection.size());
    // CloneMode collections hold nested cloners or references to resolve; others are checked by
    // the matcher and copied as plain values.
    if (matcher instanceof CloneMode) {
      Iterator iter = collection.iterator();
      while (iter.hasNext()) {
        Object child = iter.next();
        list.add(readElement(child));
      }
    } else {
      Iterator iter = collection.iterator();
      while (iter.hasNext()) {
        Object child = iter.next();
        if (!((TypeMatcher)matcher).accepts(child)) {
          throw new ConfigException(
              "Object '" + child + "' is not compatible to " + matcher.toString());
        }
      }
      list.addAll(collection);
    }
    return list;
  }

  @Override
  public void setCollection(
      String key,
      Collection collection
  ) throws ConfigException {
    // VALUE mode records nothing, so plain collections may repeat objects.
    written.markAllWritten(collection, CloneModes.VALUE);
    // Copied so later changes to the caller's collection do not affect the stored value.
    setValue(key, (collection != null ? (Object)new ArrayList(collection) : (Object)null));
  }

  @Override
  public void setCollectionElements(
      String key,
      Collection collection
  ) throws ConfigException {
    written.markAllWritten(collection, CloneModes.CLONE);
    if (collection == null) {
      setValue(key, (Object)null);
    } else {
      Collection clones = new ArrayList(collection.size());
      Iterator iter = collection.iterator();
      while (iter.hasNext()) {
        clones.add(cloneValue((Visitable)iter.next(), CloneModes.CLONE));
      }
      setValue(key, clones);
    }
  }

  @Override
  public void setNode(
      String key,
      Visitable node
  ) throws ConfigException {
    // Marking before cloning throws on a repeated node, which stops infinite recursion on cycles.
    written.markWritten(node, CloneModes.CLONE);
    setValue(key, cloneValue(node, CloneModes.CLONE));
  }

  @Override
  public void setNodeAsValue(
      String key,
      Visitable node
  ) throws ConfigException {
    written.markWritten(node, CloneModes.REFERENCE);
    setValue(key, cloneValue(node, CloneModes.REFERENCE));
  }

  @NotNull
  protected final ObjectCodec getSource() {
    return source;
  }

  @NotNull
  protected final Visitable getRoot() {
    return root;
  }

  /**
   * Executes the cloning operation.
   *
   * @return  the root object of the clone operation.
   * @throws ConfigException  thrown on error.
   */
  @NotNull
  public final Visitable execute() throws ConfigException {
    // Clears the cache first, then links every cloner to a fresh target before any content is
    // read, so references to any node in the tree resolve to its clone.
    cache.reset();
    linkChildren();
    Visitable clone = readRoot();
    return clone;
  }

  /**
   * The cache from source to target objects.
   *
   * @return  the cache.
   */
  protected final Cache getCache() {
    return cache;
  }

  /**
   * Track of all written objects.
   *
   * @return  the write tracker.
   */
  @NotNull
  protected final WriteTracker getWritten() {
    return written;
  }

  /**
   * Initializes this cloner by writing the root object into it. Must be called only once.
   *
   * @throws ConfigException  thrown on error.
   */
  protected final void init() throws ConfigException {
    // A second call is logged and ignored; writing the root twice would trip the write tracker.
    if (initialized) {
      Log2.logError("Cloner must be initialized only once.");
      return;
    }
    initialized = true;
    // Writing the root into this store captures its values, with nested nodes held as child
    // cloners.
    root.accept((ConfigWriter)this);
  }

  /**
   * Reads the contents of <code>root</code> into its clone target.
   *
   * @throws ConfigException  thrown on error.
   */
  @NotNull
  protected Visitable readRoot() throws ConfigException {
    Visitable clone = (Visitable)resolveCached(root);
    // Getting the root back means linkChildren did not register a target for it.
    if (clone == root) {
      throw new ConfigException("Internal error.");
    }
    try {
      clone.accept((ConfigReader)this);
    } catch (RuntimeException e) {
      // Runtime failures while reading are wrapped so callers see a ConfigException.
      throw new ConfigException(e);
    }
    return clone;
  }

  /**
   * Creates the empty clone target.
   *
   * @return  the empty clone target.
   * @throws ConfigException  thrown on error.
   */
  protected Visitable resolveSource() throws ConfigException {
    String key = source.identify(root);
    return source.create(key);
  }

  /**
   * Construct a new cloner for a single nested object.
   *
   * @param node  the node to clone.
   * @return  the reader to read the contents of <code>node</code>.
   * @throws ConfigException  thrown on error.
   */
  protected Object cloneNested(
      @NotNull Visitable node
  ) throws ConfigException {
    ObjectCloner rdr = new ObjectCloner(node, cache, written, source, ValueSources.DEFAULT);
    rdr.init();
    return rdr;
  }

  private Visitable readNested(ObjectCloner cloner) throws ConfigException {
    return cloner.readRoot();
  }

  private Object resolveCached(Object obj) {
    Object resolved = cache.lookup(obj);
    if (resolved != null) {
      return resolved;
    }
    return obj;
  }

  private void linkChildren() throws ConfigException {
    // Each cloner maps its root to a new empty target, then walks child cloners, including those
    // inside collections, breadth first.
    cache.put(root, resolveSource());
    List list = new LinkedList();
    list.addAll(values());
    while (list.size() > 0) {
      Object obj = list.remove(0);
      if (obj instanceof ObjectCloner) {
        ((ObjectCloner)obj).linkChildren();
      } else if (obj instanceof Collection) {
        list.addAll((Collection)obj);
      }
    }
  }

  private Visitable readElement(Object obj) throws ConfigException {
    if (obj == null) {
      return null;
    } else if (obj instanceof ObjectCloner) {
      return readNested((ObjectCloner)obj);
    } else if (obj instanceof Visitable) {
      // A referenced object that was cloned in this tree resolves to its clone; otherwise the
      // original is shared.
      return (Visitable)resolveCached(obj);
    } else {
      throw new ConfigException("Invalid element type '" + obj.getClass()
          + "' encountered.");
    }
  }

  private Object cloneValue(Visitable node, CloneMode mode) throws ConfigException {
    if (node == null) {
      return null;
    } else if (mode == CloneModes.CLONE) {
      return cloneNested(node);
    } else {
      // REFERENCE mode stores the node itself, to be resolved through the cache on read.
      return (Object)node;
    }
  }
}
