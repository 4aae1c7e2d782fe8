package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Writes an object graph into a tree of serialized nodes: objects as "obj" elements carrying an id,
 * plain values as "prop" elements, nodes written as values as "ref" elements and collections as
 * "collection" elements. The first node set becomes the root of the document.
 */
public final class XmlDocumentBuilder extends ConfigStore implements ConfigWriter {
  private static final String NULL_TYPE = "_NULL_";

  private final IdResolver idResolver;
  private final List parents = new ArrayList();
  private XmlNode root;

  public XmlDocumentBuilder(@NotNull IdResolver idResolver, @NotNull ValueSource valueSource) {
    super(valueSource);
    this.idResolver = idResolver;
  }

  @NotNull
  public Document build() throws ConfigException {
    if (root == null) {
      throw new ConfigException("No root object written.");
    }
    return new Document(root);
  }

  @Override
  public void setBoolean(String key, Boolean value) {
    addValue(key, "boolean", value != null ? value.toString() : null);
  }

  @Override
  public void setBoolean(String key, boolean value) {
    setBoolean(key, Boolean.valueOf(value));
  }

  @Override
  public void setInteger(String key, Integer value) {
    addValue(key, "int", value != null ? value.toString() : null);
  }

  @Override
  public void setInteger(String key, int value) {
    setInteger(key, Integer.valueOf(value));
  }

  @Override
  public void setLong(String key, Long value) {
    addValue(key, "long", value != null ? value.toString() : null);
  }

  @Override
  public void setLong(String key, long value) {
    setLong(key, Long.valueOf(value));
  }

  @Override
  public void setString(String key, String value) {
    addValue(key, "String", value != null ? encode(value) : null);
  }

  @Override
  public void setNode(String key, Visitable node) throws ConfigException {
    add(createObject(key, node));
  }

  @Override
  public void setNodeAsValue(String key, Visitable node) throws ConfigException {
    add(createReference(key, node));
  }

  /**
   * Plain values, or nodes which are written as references.
   */
  @Override
  public void setCollection(String key, Collection value) throws ConfigException {
    CollectionNode collection = new CollectionNode();
    collection.setKey(key);
    if (value == null) {
      collection.setType(NULL_TYPE);
      add(collection);
      return;
    }
    String type = elementType(value);
    collection.setType(type);
    for (Iterator it = value.iterator(); it.hasNext();) {
      Object element = it.next();
      if (type.equals(CloneModes.REFERENCE.toString())) {
        collection.addChild(createReference("", (Visitable) element));
      } else {
        collection.addChild(createValue("", type, toText(element)));
      }
    }
    add(collection);
  }

  /**
   * Nodes written in full.
   */
  @Override
  public void setCollectionElements(String key, Collection value) throws ConfigException {
    CollectionNode collection = new CollectionNode();
    collection.setKey(key);
    if (value == null) {
      collection.setType(NULL_TYPE);
      add(collection);
      return;
    }
    collection.setType(CloneModes.OBJECT.toString());
    for (Iterator it = value.iterator(); it.hasNext();) {
      collection.addChild(createObject("", (Visitable) it.next()));
    }
    add(collection);
  }

  private ObjectNode createObject(String key, Visitable node) throws ConfigException {
    ObjectNode element = new ObjectNode();
    element.setKey(key);
    if (node == null) {
      element.setType(NULL_TYPE);
      element.setId(NULL_TYPE);
      return element;
    }
    element.setType(idResolver.nameRef(node));
    element.setId(idResolver.id(node));
    parents.add(element);
    try {
      node.accept(this);
    } finally {
      parents.remove(parents.size() - 1);
    }
    return element;
  }

  private ReferenceNode createReference(String key, Visitable node) throws ConfigException {
    ReferenceNode element = new ReferenceNode();
    element.setKey(key);
    if (node == null) {
      element.setType(NULL_TYPE);
      return element;
    }
    element.setType(idResolver.nameRef(node));
    element.setRefId(idResolver.reference(node));
    return element;
  }

  private void addValue(String key, String type, String text) {
    add(createValue(key, type, text));
  }

  private static ValueNode createValue(String key, String type, String text) {
    ValueNode element = new ValueNode();
    element.setKey(key);
    element.setType(text != null ? type : NULL_TYPE);
    element.setValue(text);
    return element;
  }

  private void add(XmlNode element) {
    if (parents.isEmpty()) {
      root = element;
    } else {
      ((XmlNode) parents.get(parents.size() - 1)).addChild(element);
    }
  }

  /**
   * The type name of the first element that is not null; an empty collection is stored as
   * strings.
   */
  private static String elementType(Collection values) throws ConfigException {
    for (Iterator it = values.iterator(); it.hasNext();) {
      Object element = it.next();
      if (element == null) {
        continue;
      }
      if (element instanceof Visitable) {
        return CloneModes.REFERENCE.toString();
      } else if (element instanceof Boolean) {
        return CloneModes.BOOLEAN.toString();
      } else if (element instanceof Byte) {
        return CloneModes.BYTE.toString();
      } else if (element instanceof Character) {
        return CloneModes.CHARACTER.toString();
      } else if (element instanceof Double) {
        return CloneModes.DOUBLE.toString();
      } else if (element instanceof Float) {
        return CloneModes.FLOAT.toString();
      } else if (element instanceof Integer) {
        return CloneModes.INTEGER.toString();
      } else if (element instanceof Long) {
        return CloneModes.LONG.toString();
      } else if (element instanceof Short) {
        return CloneModes.SHORT.toString();
      } else if (element instanceof String) {
        return CloneModes.STRING.toString();
      }
      throw new ConfigException("Can't store collection element of class '" + element.getClass() + "'.");
    }
    return CloneModes.STRING.toString();
  }

  private static String toText(Object element) {
    if (element == null) {
      return null;
    }
    return element instanceof String ? encode((String) element) : element.toString();
  }

  /**
   * Escapes as LogFormat does, and also the double quote, which attribute values must not hold.
   */
  private static String encode(String value) {
    return LogFormat.format(value).replace("\"", "\\u0022");
  }
}
