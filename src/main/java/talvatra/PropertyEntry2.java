/*
 * Holds one named property value as raw bytes, plus a flag that says whether those bytes count as
 * binary. Static factories build entries from PropertyEntry values, from PropertyChange values and
 * from name-to-bytes maps, and toMap turns entries back into an ordered name-to-bytes map. Text
 * values are turned into bytes through LogFlags and stored as non-binary. Byte content goes
 * through createFromContent, where FileUtils.isBinary sets the flag. getText decodes only
 * non-binary content. The private constructor copies the array it is given, but setContent and
 * getContent pass the array through as it is.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyEntry2 {
  private boolean binary;
  private String name;
  private byte[] content;

  public static byte[] toBytes(String value) {
    return LogFlags.toBytes(value);
  }

  public static String fromBytes(byte[] bytes) {
    return LogFlags.fromBytes(bytes);
  }

  /**
   * Reads the name field directly, so the entry itself must be non-null.
   */
  public static boolean isSvnInternalEntry(@NotNull PropertyEntry2 entry) {
    return isSvnInternal(entry.name);
  }

  public static boolean isSvnInternal(String name) {
      return LogFlags.isSvnInternal(name);
  }

  /**
   * A null name gives false instead of an exception.
   */
  public static boolean isEntryProperty(@Nullable String name) {
    return name != null && name.startsWith("svn:entry:");
  }

  /**
   * Wraps the entry's value in a PropertyChange and lets fromValue choose between text and byte
   * storage.
   */
  public static PropertyEntry2 fromDirEntry(@NotNull PropertyEntry entry) {
    String name = entry.getName();
    PropertyChange pchange = PropertyChange.create(name, entry.getValue());
    return fromValue(name, pchange);
  }

  public static PropertyEntry2 fromRemoteEntry(@NotNull PropertyEntry entry) {
    String name = entry.getName();
    PropertyChange change = PropertyChange.create(name, entry.getValue());
    return fromValue(name, change);
  }

  /**
   * A null change gives an entry with null content. A text change is encoded and marked
   * non-binary. A binary change goes to createFromContent, which can still mark it non-binary if
   * FileUtils.isBinary does not report binary bytes.
   */
  public static PropertyEntry2 fromValue(String name, @Nullable PropertyChange value) {
    return value == null
        ? create(name, null, false)
        : (!value.isBinary()
            ? create(name, toBytes(value.getText()), false)
            : createFromContent(name, value.getBytes()));
  }

  /**
   * Null content gives a non-binary entry with null content. An IOException from the binary check
   * is swallowed, and the content then falls through to a non-binary entry.
   */
  public static PropertyEntry2 createFromContent(String name, byte[] content) {
    if (content == null) {
      return create(name, null, false);
    } else {
      try {
        if (FileUtils.isBinary(new ByteArrayInputStream(content))) {
          return create(name, content, true);
        }
      } catch (IOException ignored) {
      }

      return new PropertyEntry2(name, content, false);
    }
  }

  public static PropertyEntry2 create(String name, byte[] data, boolean isBinary) {
    return new PropertyEntry2(name, data, isBinary);
  }

  /**
   * Every key must be a String and every value a byte array or null, or the casts throw
   * ClassCastException. The list follows the source map's iteration order.
   */
  public static List fromMap(Map map) {
    List entries = new ArrayList(map.size());

    Entry next;
    // The update clause runs after the body, so next is always assigned by i.next() before
    // entries.add uses it. That gives one add per map entry.
    for (Iterator i = map.entrySet().iterator(); i.hasNext(); entries.add(createFromContent((String) next.getKey(), (byte[]) next.getValue()))) {
      next = (Entry) i.next();
    }

    return entries;
  }

  /**
   * Keeps the source keys and, through LinkedHashMap, the source iteration order, keyed by name
   * instead of listed.
   */
  public static Map fromMapOrdered(Map map) {
    Map entries = new LinkedHashMap(map.size());

    Entry next;
    for (Iterator i = map.entrySet().iterator(); i.hasNext(); entries.put(next.getKey(), createFromContent((String) next.getKey(), (byte[]) next.getValue()))) {
      next = (Entry) i.next();
    }

    return entries;
  }

  /**
   * If two entries share a name, the later content overwrites the earlier one, but the key keeps
   * its first position in the LinkedHashMap. The stored arrays are the entries' own arrays.
   */
  public static Map toMap(Collection properties) {
    Map entries = new LinkedHashMap(properties.size());
    Iterator i = properties.iterator();

    while (i.hasNext()) {
      PropertyEntry2 entry = (PropertyEntry2) i.next();
      entries.put(entry.getName(), entry.getContent());
    }

    return entries;
  }

  protected PropertyEntry2() {
  }

  /**
   * The copy keeps later writes to the caller's array out of this entry. A null array stays null.
   */
  private PropertyEntry2(String propertyName, byte[] propertyContent, boolean isBinary) {
    this.name = propertyName;
    if (propertyContent != null) {
      this.content = new byte[propertyContent.length];
      System.arraycopy(propertyContent, 0, this.content, 0, propertyContent.length);
    }

    this.binary = isBinary;
  }

  @Override
  public String toString() {
    return this.name;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final boolean isBinary() {
    return this.binary;
  }

  /**
   * Returns null both for missing content and for binary content, so a binary entry with data
   * still gives null here. Callers must use getContent for those bytes.
   */
  public final String getText() {
    if (this.content == null) {
      return null;
    } else {
      return !this.binary ? fromBytes(this.content) : null;
    }
  }

  public final byte[] getContent() {
    return this.content;
  }

  /**
   * Stores the array without the copy the constructor makes, so later writes by the caller show
   * through getContent.
   */
  public final void setContent(byte[] content, boolean isBinary) {
    this.binary = isBinary;
    this.content = content;
  }
}
