/*
 * Declares the three naming calls a graph writer makes per object. id can throw
 * GraphWriteException and nameRef can throw ConfigException, while reference declares no checked
 * exception.
 */
package talvatra;

/**
 * Names objects while an object graph is written: ids for objects written in full, references to
 * them, and the registered type name of an object.
 */
public interface IdResolver {
  String reference(Visitable object);

  String id(Visitable object) throws GraphWriteException;

  String nameRef(Visitable object) throws ConfigException;
}
