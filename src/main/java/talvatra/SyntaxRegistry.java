/*
 * Holds a fixed table of syntax names and file patterns and hands it out as a read-only list of
 * name and pattern pairs.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The syntaxes the text editors can highlight. Each entry pairs the syntax name (as stored in the
 * highlighting settings) with the file name patterns it applies to by default.
 */
public final class SyntaxRegistry {
  /**
   * Rows are kept in name order and getAll does not sort, so a new row must go in its alphabetical
   * place. css, html and xml have no case in SyntaxHighlighter, so they get string styling only.
   */
  private static final String[][] SYNTAXES = {
      {"c", "*.c *.h"},
      {"cpp", "*.cpp *.hpp"},
      {"csharp", "*.cs"},
      {"css", "*.css"},
      {"html", "*.html *.htm"},
      {"java", "*.java"},
      {"javascript", "*.js"},
      {"properties", "*.properties"},
      {"python", "*.py"},
      {"shell", "*.sh"},
      {"sql", "*.sql"},
      {"xml", "*.xml"},
  };

  private SyntaxRegistry() {
  }

  /**
   * All syntaxes, sorted by name; getName of an entry gives the name and getSecond the patterns,
   * separated by spaces.
   */
  @NotNull
  public static List<AuthnResult> getAll() {
    List<AuthnResult> result = new ArrayList<AuthnResult>(SYNTAXES.length);
    for (String[] syntax : SYNTAXES) {
      result.add(new AuthnResult(syntax[0], syntax[1]));
    }
    return Collections.unmodifiableList(result);
  }
}
