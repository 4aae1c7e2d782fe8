/*
 * Holds two token arrays and serves them both as line input and as the left sequence.
 * createSequence wraps this object together with a LineComparator over it. check() polls the check
 * given to the constructor, not the one passed to createSequence.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Two token arrays to diff, with the check polled while the diff runs. Built from two strings, the
 * tokens are their single characters.
 */
public final class DiffSource implements DiffInput, LeftSequence {
    private final String[] tokensA;
    private final String[] tokensB;
    private final ComputeCancellationCheck cancellation;

    public DiffSource(@NotNull String[] tokensA, @NotNull String[] tokensB, @NotNull ComputeCancellationCheck cancellation) {
        this.tokensA = tokensA;
        this.tokensB = tokensB;
        this.cancellation = cancellation;
    }

    public DiffSource(@NotNull String textA, @NotNull String textB, @NotNull ComputeCancellationCheck cancellation) {
        // Each char becomes its own token: "ab" gives {"a", "b"}, and a surrogate pair gives two
        // tokens.
        this(characters(textA), characters(textB), cancellation);
    }

    private static String[] characters(String text) {
        String[] result = new String[text.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(text.charAt(i));
        }
        return result;
    }

    @NotNull
    @Override
    public ChangeBatch createSequence(@NotNull ComputeCancellationCheck cancel) {
        // This object is both the sequence and the source of the comparator.
        return new ChangeBatch(this, new LineComparator(this));
    }

    @Override
    public int getLength() {
        return tokensA.length;
    }

    @Override
    public int getWeight() {
        // The right side's token count; with "ab" against "xyz", getLength is 2 and this is 3.
        return tokensB.length;
    }

    @Override
    public void check() throws ComputeCancelledException {
        cancellation.check();
    }

    @Override
    public int getLeftLength() {
        return tokensA.length;
    }

    @Override
    public int getRightLength() {
        return tokensB.length;
    }

    @NotNull
    @Override
    public String getLeftLine(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return tokensA[index];
    }

    @NotNull
    @Override
    public String getRightLine(int index) {
        return tokensB[index];
    }
}
