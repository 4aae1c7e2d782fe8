/*
 * Assigns the ids used when writing an object graph to XML. reference() hands out "_REF_n" and
 * id() hands out "_ID_n", with the same n for the same object. The map records whether each object
 * has so far only been referenced or has actually been written. checkAllWritten runs after writing
 * to catch objects that were referenced but never written.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class XmlIdResolver implements IdResolver {
  private static final Logger2 log = Loggers.getLogger("q.description.xmlWriterIdResolver");

  // Negative ids mark objects that were only referenced so far, positive ids objects already written.
  private final Cache idMap = new Cache();

  private final ObjectCodec nameResolver;
  /**
   * Ids start at 1 so that none is 0, which keeps the sign stored in idMap meaningful.
   */
  private long nextId = 1L;

  public XmlIdResolver(@NotNull ObjectCodec codec) {
    this.nameResolver = codec;
  }

  @Override
  public String reference(Visitable object) {
    long id;
    Long value = (Long) idMap.get(object);
    if (value != null) {
      // The stored magnitude is reused whether the object was written or only referenced, so
      // references made before and after writing agree.
      id = Math.abs(value);
    } else {
      id = nextId();
      Long newValue = new Long(-id);
      idMap.put(object, newValue);
    }
    return "_REF_" + id;
  }

  @Override
  public String id(Visitable object) throws GraphWriteException {
    long id = assignId(object);
    return "_ID_" + id;
  }

  @Override
  public String nameRef(Visitable object) throws ConfigException {
    String name = nameResolver.identify(object);
    if (name != null) {
      return '@' + name;
    }
    throw new ConfigException("No name found for class '" + object.getClass() + "'!");
  }

  public void checkAllWritten(Visitable root) throws GraphWriteException {
    for (Object o : idMap.keySet()) {
      Visitable object = (Visitable) o;
      Long value = (Long) idMap.get(object);
      // Stops at the first object whose value is still negative. A failure while collecting
      // references is only printed, and the GraphWriteException is thrown regardless.
      if (value < 0) {
        try {
          NodeCollector collector = new NodeCollector(root);
          Visitable[] references = collector.collectNodes(object);
          log.warn("references = " + Debug.toDebugString(references));
        } catch (ConfigException e) {
          e.printStackTrace();
        }
        log.error(object);
        throw new GraphWriteException("Object of class '" + object.getClass() + "' only written as reference.");
      }
    }
  }

  private long nextId() {
    return nextId++;
  }

  private long assignId(Visitable object) throws GraphWriteException {
    long id;
    Long value = (Long) idMap.get(object);
    if (value != null) {
      // For example, reference(x) stores -1 and returns "_REF_1". id(x) then flips the value to 1
      // and returns "_ID_1", and a second id(x) sees 1 and throws.
      id = value;
      if (id > 0L) {
        log.error(object);
        throw new GraphWriteException("Object of class '" + object.getClass() + "' written twice!");
      }
      id = -id;
    } else {
      id = nextId();
    }
    Long newValue = new Long(id);
    idMap.put(object, newValue);
    return id;
  }
}
