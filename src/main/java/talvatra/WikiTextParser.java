package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Parser for wiki texts with markup characters, links in square brackets,
 * escape sequences and comment lines.
 * <p/>
 * Also strips superfluous consecutive spaces.
 */
public final class WikiTextParser {

  private final boolean hashComments;
  private final boolean markupChars;
  private final boolean escapes;

  /**
   * Creates a parser with all features enabled:
   * <ul>
   * <li>Comment lines starting with &quot;#&quot;</li>
   * <li>Markup characters &quot;*&quot;, &quot;/&quot; and &quot;_&quot;</li>
   * <li>Escape sequences starting with &quot;\&quot;</li>
   * </ul>
   */
  public WikiTextParser() {
    this(true, true, true);
  }

  /**
   * Creates a parser with configurable support for certain features.
   *
   * @param hashComments Whether hash signs ({@code #}) introduce single-line
   *                     comments.
   * @param markupChars  Whether to interpret markup characters
   *                     ({@code *} bolds, {@code /} italics, {@code _} underlines).
   * @param escapes      Whether to enable escape sequences starting with backslash ({@code \}).
   */
  public WikiTextParser(boolean hashComments, boolean markupChars, boolean escapes) {
    this.hashComments = hashComments;
    this.markupChars = markupChars;
    this.escapes = escapes;
  }

  @NotNull
  public ParseResult parse(@NotNull String wikiText) {
    final ParseResult parseResult = new ParseResult();

    // keeps track of the start of the recently read string 
    int startRecentCopy = 0;

    // parse each character of the text
    boolean hasBackslash = false;
    for (int i = 0; i < wikiText.length(); i++) {
      final char c = wikiText.charAt(i);
      // The character after a backslash is copied literally, even a markup char or newline.
      if (hasBackslash) {
        parseResult.appendText(String.valueOf(c));
        startRecentCopy = i + 1;
        hasBackslash = false;
      }
      else if (escapes && c == '\\') {
        // copy the recently read string first
        if (startRecentCopy < i) {
          parseResult.appendText(wikiText.substring(startRecentCopy, i));
        }
        
        // remember backslash and copy nothing
        hasBackslash = true;
      }
      else if (!isWordChar(c)) {
        // copy the recently read string first
        if (startRecentCopy < i) {
          parseResult.appendText(wikiText.substring(startRecentCopy, i));
        }

        handleChar(c, parseResult);
        startRecentCopy = i + 1;
      }
    }
    // Passes the uncopied tail and whether the text ended in a lone backslash.
    parseResult.finish(wikiText, startRecentCopy, hasBackslash);
    return parseResult;
  }

  private void handleChar(char c, ParseResult result) {
    // Inside a link, every char but ']' is link text, so markup and comments are ignored there.
    if (result.linkText != null) {
      if (c == ']') {
        result.closeLink();
      }
      else if (c == '\n') {
        result.linkText.append(' ');
      }
      else {
        result.linkText.append(c);
      }
    }
    else if (c == '[') {
      // Calling toggleStyle with all flags false before a link opens.
      result.toggleStyle(false, false, false);
      result.linkText = new StringBuilder();
    }
    else if (markupChars && (c == '*' || c == '/' || c == '_')) {
      result.toggleStyle(c == '*', c == '/', c == '_');
    }
    else if (hashComments && c == '#' && result.isAtLineStart()) {
      result.inComment = true;
    }
    else {
      if (c == '\n') {
        // Newline ends the comment but is itself still appended below.
        result.inComment = false;
      }
      
      // A space is dropped at text start or after a space or newline.
      if (c == ' ' && (result.text.length() == 0 ||
        StringUtils.containsChar(" \n", result.text.charAt(result.text.length() - 1)))) {
        // skip redundant spaces
        return;
      }

      if (result.inComment) {
        result.handleCommentChar();
      }

      result.text.append(c);
    }
  }

  private boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c);
  }
}
