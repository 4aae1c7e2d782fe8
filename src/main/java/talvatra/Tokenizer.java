/*
 * Splits a string into a TokenizedText. The result is declared @NotNull.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface Tokenizer {

  @NotNull TokenizedText tokenize(String string);

}
