/*
 * Compiles a wildcard template once into a regular expression and tests whole strings against it.
 */
package talvatra;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Matches a whole text against a wildcard template, ignoring case: '*' stands for any run of
 * characters (line breaks included) and '?' for exactly one; every other character stands for
 * itself.
 */
final class WildcardMatcher implements CompiledMatcher {
  @NotNull
  private final Pattern pattern;

  WildcardMatcher(@NotNull String template) {
    final StringBuilder regex = new StringBuilder(template.length() + 8);
    final StringBuilder literal = new StringBuilder();
    // Plain characters collect in literal and are quoted as one block when a wildcard or the end
    // of the template is reached, so regex metacharacters in the template match literally. For
    // example, "a.b*?" becomes \Qa.b\E.*. (the quoted block, then ".*", then ".").
    for (int i = 0; i < template.length(); i++) {
      final char c = template.charAt(i);
      if (c != '*' && c != '?') {
        literal.append(c);
        continue;
      }
      if (literal.length() > 0) {
        regex.append(Pattern.quote(literal.toString()));
        literal.setLength(0);
      }
      regex.append(c == '*' ? ".*" : ".");
    }
    if (literal.length() > 0) {
      regex.append(Pattern.quote(literal.toString()));
    }
    // DOTALL lets * and ? match line breaks; UNICODE_CASE extends case-insensitive matching beyond
    // ASCII.
    this.pattern = Pattern.compile(regex.toString(), Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
  }

  @Override
  public boolean matches(String text) {
    // matches() requires the whole text to fit; null never matches, and an empty template matches
    // only the empty text.
    return text != null && pattern.matcher(text).matches();
  }
}
