/*
 * Names each element type a stored collection can hold and tests values against it. Node modes
 * accept Visitable objects, class matchers accept instances of one class, and every matcher also
 * accepts null. Each matcher's toString is its XML name. fromName compares a name read back
 * against the NAMED array and returns the shared constant, so callers can compare matchers by
 * identity.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The element types of stored collections, by the name the XML form gives them, and the modes of
 * cloning a node: CLONE copies it, REFERENCE shares it, VALUE copies plain values.
 */
public final class CloneModes {
  public static final CloneMode OBJECT = new NodeMode("obj");
  /**
   * CLONE is the same object as OBJECT, so its name is obj and fromName("obj") returns it.
   */
  public static final CloneMode CLONE = OBJECT;
  public static final CloneMode REFERENCE = new NodeMode("ref");
  public static final TypeMatcher VALUE = new ClassMatcher("value", Object.class);
  public static final TypeMatcher BOOLEAN = new ClassMatcher("boolean", Boolean.class);
  public static final TypeMatcher BYTE = new ClassMatcher("byte", Byte.class);
  public static final TypeMatcher CHARACTER = new ClassMatcher("char", Character.class);
  public static final TypeMatcher DOUBLE = new ClassMatcher("double", Double.class);
  public static final TypeMatcher FLOAT = new ClassMatcher("float", Float.class);
  public static final TypeMatcher INTEGER = new ClassMatcher("int", Integer.class);
  public static final TypeMatcher LONG = new ClassMatcher("long", Long.class);
  public static final TypeMatcher SHORT = new ClassMatcher("short", Short.class);
  public static final TypeMatcher STRING = new ClassMatcher("String", String.class);

  /**
   * fromName finds only the matchers listed here, and the array order decides which one it meets
   * first.
   */
  private static final TypeMatcher[] NAMED = {OBJECT, REFERENCE, BOOLEAN, BYTE, CHARACTER, DOUBLE, FLOAT, INTEGER, LONG, SHORT, STRING};

  private CloneModes() {
  }

  /**
   * The element type with the given name, or null for an unknown name.
   */
  @Nullable
  public static TypeMatcher fromName(String name) {
    for (TypeMatcher matcher : NAMED) {
      // The comparison is exact and case-sensitive: "String" finds STRING, while "string" finds
      // nothing and gives null.
      if (matcher.toString().equals(name)) {
        return matcher;
      }
    }
    return null;
  }

  private static final class NodeMode implements CloneMode {
    private final String name;

    private NodeMode(String name) {
      this.name = name;
    }

    @Override
    public boolean accepts(Object obj) {
      // Null counts as a node, so an empty slot passes.
      return obj == null || obj instanceof Visitable;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  private static final class ClassMatcher implements TypeMatcher {
    private final String name;
    private final Class type;

    private ClassMatcher(String name, Class type) {
      this.name = name;
      this.type = type;
    }

    @Override
    public boolean accepts(Object obj) {
      // isInstance accepts the class and its subclasses only: INTEGER accepts an Integer 5 but
      // rejects a Long 5.
      return obj == null || type.isInstance(obj);
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
