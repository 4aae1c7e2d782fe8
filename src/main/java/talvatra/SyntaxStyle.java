/*
 * Defines a fixed set of style constants, each identified by a lower-case key, in the typesafe
 * enum manner: the private constructor allows no other instances, so styles compare by identity.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The kinds of text a syntax highlighter tells apart; each has its own color in the editor
 * settings, stored under its key.
 */
public final class SyntaxStyle {
  public static final SyntaxStyle TEXT = new SyntaxStyle("text");
  public static final SyntaxStyle KEYWORD = new SyntaxStyle("keyword");
  public static final SyntaxStyle IDENTIFIER = new SyntaxStyle("identifier");
  public static final SyntaxStyle TYPE = new SyntaxStyle("type");
  public static final SyntaxStyle FUNCTION = new SyntaxStyle("function");
  public static final SyntaxStyle CONSTANT = new SyntaxStyle("constant");
  public static final SyntaxStyle NUMBER = new SyntaxStyle("number");
  public static final SyntaxStyle STRING = new SyntaxStyle("string");
  public static final SyntaxStyle CHARACTER = new SyntaxStyle("character");
  public static final SyntaxStyle ESCAPE = new SyntaxStyle("escape");
  public static final SyntaxStyle COMMENT = new SyntaxStyle("comment");
  public static final SyntaxStyle ANNOTATION = new SyntaxStyle("annotation");
  public static final SyntaxStyle OPERATOR = new SyntaxStyle("operator");
  public static final SyntaxStyle PUNCTUATION = new SyntaxStyle("punctuation");

  /**
   * Lists the constants in declaration order and cannot be modified; it is a raw List, so callers
   * cast its elements to SyntaxStyle, and a new constant must be added here as well.
   */
  public static final List ALL = Collections.unmodifiableList(Arrays.asList(TEXT, KEYWORD, IDENTIFIER, TYPE, FUNCTION, CONSTANT, NUMBER, STRING, CHARACTER, ESCAPE, COMMENT, ANNOTATION, OPERATOR, PUNCTUATION));

  private final String key;

  private SyntaxStyle(@NotNull String key) {
    this.key = key;
  }

  @NotNull
  public String getKey() {
    return key;
  }

  @Override
  public String toString() {
    // Gives the key, the same text that SyntaxKindNames capitalises.
    return key;
  }
}
