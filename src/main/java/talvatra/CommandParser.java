/*
 * Offers three parse entry points over two private passes: expand replaces each ${name} with the
 * converter's value, and split breaks a command line into arguments. The command-line parse splits
 * first and then expands each argument, so a value containing spaces or quotes stays inside its
 * one argument. The one-argument parse only collects variable names without resolving them.
 */
package talvatra;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses command lines and texts with variables. A variable is written ${name}. A command line is
 * split into arguments at white space; double quotes group an argument that contains white
 * space, and a backslash takes the next character literally.
 */
public final class CommandParser {

  private CommandParser() {
  }

  /**
   * The text of the variable with the given name, as it is written in commands.
   */
  @NotNull
  public static String localize(@NotNull String name) {
    // localize("file") gives "${file}", the form expand looks for.
    return "${" + name + "}";
  }

  /**
   * The name in single quotes, for messages.
   */
  @NotNull
  public static String quote(@NotNull String name) {
    return "'" + name + "'";
  }

  /**
   * The text with every variable replaced by its value from the converter; a variable without a
   * value is an error.
   */
  @NotNull
  public static String parse(@NotNull String text, @NotNull Converter variables) throws ParseException {
    return expand(text, variables, null);
  }

  /**
   * Splits the command line into its arguments and replaces the variables in each; a variable
   * without a value gets the given default, or is an error when the default is null.
   */
  @NotNull
  public static List parse(@NotNull String commandLine, @NotNull Converter variables, @Nullable String undefinedValue) throws ParseException {
    final List arguments = new ArrayList();
    // Because splitting comes first, an unquoted "${a b}" becomes the arguments "${a" and "b}",
    // and expanding "${a" throws for the missing brace.
    for (Object argument : split(commandLine)) {
      arguments.add(expand((String) argument, variables, undefinedValue));
    }
    return arguments;
  }

  /**
   * The names of the variables the text uses, in order of appearance.
   */
  @NotNull
  public static List parse(@NotNull String text) throws ParseException {
    final List names = new ArrayList();
    // Scanning resumes after each closing brace, so names come in order and repeats are kept:
    // "${a}${b}${a}" gives [a, b, a]. A text without "${" gives an empty list.
    int start = text.indexOf("${");
    while (start >= 0) {
      final int end = text.indexOf('}', start + 2);
      if (end < 0) {
        throw new ParseException("Missing '}' after '${'.", start);
      }
      // The name is everything up to the first '}', so "${}" gives an empty name.
      names.add(text.substring(start + 2, end));
      start = text.indexOf("${", end + 1);
    }
    return names;
  }

  @NotNull
  private static String expand(@NotNull String text, @NotNull Converter variables, @Nullable String undefinedValue) throws ParseException {
    final StringBuilder result = new StringBuilder();
    int position = 0;
    int start = text.indexOf("${");
    while (start >= 0) {
      final int end = text.indexOf('}', start + 2);
      if (end < 0) {
        // The error offset is the position of the unclosed "${".
        throw new ParseException("Missing '}' after '${'.", start);
      }
      // Copies the literal text since the previous variable, then appends the value.
      result.append(text, position, start);
      final String name = text.substring(start + 2, end);
      // A null from the converter means the variable is undefined.
      Object value = variables.convert(name);
      if (value == null) {
        if (undefinedValue == null) {
          throw new ParseException("Unknown variable " + quote(name) + ".", start);
        }
        value = undefinedValue;
      }
      // The value is appended through its toString: with src mapped to "/tmp", "cp ${src} x"
      // becomes "cp /tmp x".
      result.append(value);
      position = end + 1;
      // Scanning continues in the input, not in the result, so a value that itself contains "${"
      // is never expanded again.
      start = text.indexOf("${", position);
    }
    result.append(text.substring(position));
    return result.toString();
  }

  @NotNull
  private static List split(@NotNull String commandLine) throws ParseException {
    // For example, cp "my file" a\ b splits into cp, my file and a b.
    final List arguments = new ArrayList();
    final StringBuilder current = new StringBuilder();
    boolean inArgument = false;
    boolean quoted = false;
    for (int i = 0; i < commandLine.length(); i++) {
      final char c = commandLine.charAt(i);
      // A backslash as the last character has nothing to escape, so the final branch keeps it as a
      // plain character. Anywhere else, a backslash adds the next character literally, even a
      // quote or a space, and inside quotes too.
      if (c == '\\' && i + 1 < commandLine.length()) {
        current.append(commandLine.charAt(++i));
        inArgument = true;
      } else if (c == '"') {
        // The quote itself is not kept, and setting inArgument makes "" an empty argument. Quotes
        // can open mid-word, so a"b c"d gives the single argument ab cd.
        quoted = !quoted;
        inArgument = true;
      } else if (Character.isWhitespace(c) && !quoted) {
        // Runs of white space between arguments produce nothing, since inArgument is already
        // false.
        if (inArgument) {
          arguments.add(current.toString());
          current.setLength(0);
          inArgument = false;
        }
      } else {
        current.append(c);
        inArgument = true;
      }
    }
    if (quoted) {
      // The offset points at the end of the line, where the closing quote was expected.
      throw new ParseException("Missing closing '\"'.", commandLine.length());
    }
    if (inArgument) {
      arguments.add(current.toString());
    }
    return arguments;
  }
}
