/*
 * Static helpers that encode files, file lists, dates, named-type keys and long-valued maps into
 * the strings, longs and collections of a ConfigWriter, and decode them from a ConfigReader. File
 * paths go through a PathMapper when the writer or reader, as a ValueSource, holds one under the
 * key that createContext sets; otherwise the plain File path is used. Each get method reads what
 * its matching put method wrote under the same key or name.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Provides de/coding of complex settings types.
 */
public class SettingsCodec {

  /**
   * Creates a special execution context that allows the de/codecs in this
   * class to perform their tasks.
   *
   * @param mapper  supplies the path mapper.
   * @return  the context.
   */
  public static ValueSource createContext(PathMapper mapper) {
    // This key must match the one getPathMapper looks up, or the mapper is never found.
    return ValueSources.fromMap(Collections.singletonMap("filePathMapper", mapper));
  }

  public static void putFile(ConfigWriter writer, String key, File file) {
    if (file != null) {
      PathMapper mapper = getPathMapper(writer);
      String path;
      if (mapper != null) {
        // The mapped or plain path goes under key, and the absolute path under key + ".absolute",
        // so getFile has a fallback.
        path = mapper.mapToPath(file);
      } else {
        path = file.getPath();
      }

      writer.setString(key, path);
      writer.setString(key + ".absolute", file.getAbsolutePath());
    } else {
      // A null file still writes both keys, setting each to null.
      writer.setString(key, null);
      writer.setString(key + ".absolute", null);
    }
  }

  public static File getFile(ConfigReader reader, String key, File file) {
    // The default file's path is passed as the reader's default. A null path ends decoding with a
    // null result.
    String path = reader.getString(key, file != null ? file.getPath() : null);
    if (path == null) {
      return null;
    } else {
      String absolutePath = reader.getString(key + ".absolute", (String)null);
      PathMapper mapper = getPathMapper(reader);
      File result;
      if (mapper != null) {
        result = mapper.mapToFile(path);
      } else {
        result = new File(path);
      }

      // If the path under key does not resolve to an existing file, the saved absolute path is
      // tried. It replaces the result only when that absolute file exists; otherwise the
      // non-existing mapped file is returned.
      if (absolutePath != null && !result.exists()) {
        File absoluteFile = new File(absolutePath);
        if (absoluteFile.exists()) {
          result = absoluteFile;
        }
      }

      return result;
    }
  }

  public static void putFileList(ConfigWriter writer, String name, List list)
      throws ConfigException {
    PathMapper mapper = getPathMapper(writer);
    // Null files are written as null entries, which getFileList later skips.
    List paths = new ArrayList(list.size());
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      File file = (File)iter.next();
      String path;
      if (file != null) {
        if (mapper != null) {
          path = mapper.mapToPath(file);
        } else {
          path = file.getPath();
        }
      } else {
        path = null;
      }
      paths.add(path);
    }
    writer.setCollection(name, paths);
  }

  public static List getFileList(ConfigReader reader, String name, List list)
      throws ConfigException {
    List paths = new ArrayList();
    reader.getCollection(name, paths);
    PathMapper mapper = getPathMapper(reader);
    // The caller's list is cleared and refilled and then returned, so a list of three files with
    // one null reads back with two entries.
    list.clear();
    Iterator iter = paths.iterator();
    while (iter.hasNext()) {
      String path = (String)iter.next();
      if (path == null) {
        continue;
      }
      if (mapper != null) {
        list.add(mapper.mapToFile(path));
      } else {
        list.add(new File(path));
      }
    }
    return list;
  }

  public static void putDate(ConfigWriter writer, String name, Date dteField) {
    // A non-null date is stored as epoch milliseconds, and null as a null Long.
    writer.setLong(name, (dteField != null ? new Long(dteField.getTime()) : null));
  }

  public static Date getDate(ConfigReader reader, String name, Date dteField)
      throws ConfigException {
    Long timeLong =
        reader.getLong(name, dteField != null ? new Long(dteField.getTime()) : null);
    if (timeLong == null) {
      return null;
    }
    return new Date(timeLong.longValue());
  }

  public static void putTypeKey(ConfigWriter writer, String key, NamedType type) {
    writer.setString(key, type != null ? type.getKey() : null);
  }

  public static NamedType findTypeKeyInList(
      @NotNull ConfigReader reader,
      @NotNull String key,
      NamedType defaultValue,
      @NotNull List list) {
    // A null stored value yields null. A key that matches no candidate yields defaultValue.
    // Otherwise the first candidate whose getKey equals the value wins.
    String value = reader.getString(key, defaultValue != null ? defaultValue.getKey() : null);
    if (value == null) {
      return null;
    } else {
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
        NamedType candidate = (NamedType)iter.next();
        if (candidate.getKey().equals(value)) {
          return candidate;
        }
      }
      return defaultValue;
    }
  }

  public static NamedType findTypeKeyOfType(
      @NotNull ConfigReader reader,
      @NotNull String key,
      NamedType defaultValue,
      @NotNull Class cls) {
    return SettingsCodec.findTypeKeyInList(reader, key, defaultValue, NamedType.getInstances(cls));
  }

  public static void putLongMap(ConfigWriter writer, String name, Map map)
      throws ConfigException {
    // Keys are saved as one collection, and each value under name + "-" + key; for example, name
    // "t" and key "db" give "t-db".
    writer.setCollection(name, map.keySet());
    Iterator keys = map.keySet().iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      writer.setLong(name + "-" + key, (Long)map.get(key));
    }
  }

  public static void getLongMap(ConfigReader reader, String name, Map map)
      throws ConfigException {
    map.clear();
    Set keySet = new HashSet();
    reader.getCollection(name, keySet);
    Long lngField = new Long(0);
    Iterator keys = keySet.iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      Long value = reader.getLong(name + "-" + key, lngField);
      // Zero serves as the reader default and as a sentinel, so entries that read as 0, whether
      // stored 0 or missing, are dropped: {a=0, b=5} reads back as {b=5}.
      if (!Objects.equals(value, lngField)) {
        map.put(key, value);
      }
    }
  }

  private static PathMapper getPathMapper(ValueSource ctxt) {
    Object context = ctxt.getValue("filePathMapper");
    // Null is returned when no value is present or the value is not a PathMapper.
    if (context instanceof PathMapper) {
      return (PathMapper)context;
    } else {
      return null;
    }
  }
}
