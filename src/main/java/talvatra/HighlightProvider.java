/*
 * Configuration object, registered with a TypeRegistry under a type name, that maps file name glob
 * patterns to syntax names and keeps optional per-style color overrides. Patterns are tried in
 * insertion order, so the first match wins. initDefaults only adds patterns still missing.
 * accept(ConfigReader) replaces both maps from the stored settings, and accept(ConfigWriter)
 * writes them back as "pattern=syntax" strings plus one color entry per style.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ColorValue;

/**
 * Syntax highlighting settings: which syntax applies to which file name pattern, and the colors
 * stored per syntax style by older versions, which take the place of the built-in defaults.
 */
public final class HighlightProvider implements Visitable {
  /**
   * Pattern and syntax name pairs that initDefaults appends, in this order, after any stored
   * patterns.
   */
  private static final String[][] DEFAULT_SYNTAXES = {
      {"*.java", "java"},
      {"*.c", "c"},
      {"*.h", "c"},
      {"*.cpp", "cpp"},
      {"*.hpp", "cpp"},
      {"*.cs", "csharp"},
      {"*.js", "javascript"},
      {"*.py", "python"},
      {"*.xml", "xml"},
      {"*.html", "html"},
      {"*.htm", "html"},
      {"*.css", "css"},
      {"*.properties", "properties"},
      {"*.sql", "sql"},
      {"*.sh", "shell"},
  };

  public static void registerAll(@NotNull TypeRegistry registry) {
    // The factory builds an empty instance that the reader then fills.
    registry.register("SyntaxHighlightingSettings", HighlightProvider.class, () -> new HighlightProvider());
  }

  /**
   * File name pattern to syntax name, in the order the patterns are tried.
   */
  private final Map syntaxByPattern = new LinkedHashMap();
  /**
   * Holds only styles with a stored color; any other style falls back to the caller's default in
   * getColor.
   */
  private final Map colorsByStyle = new HashMap();

  /**
   * Adds the built-in pattern for every syntax pattern not configured yet.
   */
  public void initDefaults() {
    for (String[] entry : DEFAULT_SYNTAXES) {
      // A stored pattern keeps its syntax even when a default uses the same pattern.
      if (!syntaxByPattern.containsKey(entry[0])) {
        syntaxByPattern.put(entry[0], entry[1]);
      }
    }
  }

  /**
   * The syntax name for the file a title names (the last path segment of the title), or null when
   * no pattern matches.
   */
  @Nullable
  public String formatTitle(@Nullable String title) {
    if (title == null) {
      return null;
    }
    String name = title.trim();
    // Both separators are looked for, so "src\Foo.JAVA" and "src/Foo.JAVA" both reduce to
    // "Foo.JAVA".
    int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    if (slash >= 0) {
      name = name.substring(slash + 1);
    }
    // Example: "Foo.JAVA" becomes "foo.java", which is then tried against "*.java" first.
    name = name.toLowerCase(Locale.ROOT);
    for (Iterator it = syntaxByPattern.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      // Pattern and name are both lowered, so the match ignores case.
      if (GlobMatcher.matches2(((String) entry.getKey()).toLowerCase(Locale.ROOT), name)) {
        return (String) entry.getValue();
      }
    }
    return null;
  }

  /**
   * The color stored for the style, or the given default when none is stored.
   */
  public ColorValue getColor(@NotNull SyntaxStyle style, ColorValue defaultColor) {
    ColorValue color = (ColorValue) colorsByStyle.get(style);
    return color != null ? color : defaultColor;
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    List mappings = new ArrayList();
    for (Iterator it = syntaxByPattern.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      // Written as "pattern=syntax", which the reader splits at the last '='.
      mappings.add(entry.getKey() + "=" + entry.getValue());
    }
    writer.setCollection("syntaxes", mappings);
    for (SyntaxStyle style : (List<SyntaxStyle>) SyntaxStyle.ALL) {
      // Each style goes under "color-" plus its key, the same name the reader loads.
      ColorValue.store(writer, "color-" + style.getKey(), (ColorValue) colorsByStyle.get(style));
    }
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    // An absent collection reads as empty, leaving no patterns until initDefaults runs.
    List mappings = (List) reader.getCollection("syntaxes", new ArrayList());
    syntaxByPattern.clear();
    for (Iterator it = mappings.iterator(); it.hasNext();) {
      String mapping = (String) it.next();
      // Splitting at the last '=' lets a pattern contain '='. The check separator > 0 drops
      // entries with no '=' or an empty pattern. Example: "*.java=java" gives pattern "*.java" and
      // syntax "java".
      int separator = mapping.lastIndexOf('=');
      if (separator > 0) {
        syntaxByPattern.put(mapping.substring(0, separator), mapping.substring(separator + 1));
      }
    }
    colorsByStyle.clear();
    for (SyntaxStyle style : (List<SyntaxStyle>) SyntaxStyle.ALL) {
      // With a null default, a style with no stored color stays out of the map, so getColor
      // returns the caller's default.
      ColorValue color = ColorValue.load(reader, "color-" + style.getKey(), null);
      if (color != null) {
        colorsByStyle.put(style, color);
      }
    }
  }
}
