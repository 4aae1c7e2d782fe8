/*
 * Both arrays hold one entry per line, so their lengths must agree.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a document as hashes (equal for lines that compare equal) and as texts, index for
 * index.
 */
public interface LineDocument {
    @NotNull
    int[] getLineHashes();

    @NotNull
    String[] getLineTexts();
}
