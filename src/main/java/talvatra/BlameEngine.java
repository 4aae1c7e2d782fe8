/*
 * Wraps a LeftSequence for length and weight, a RightSequence for element equality, and a
 * cancellation check gated by TextOptions into one object implementing both interfaces. Every call
 * except check is delegated straight to the matching field.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Couples the sequences with their equality and the cancellation check, so it can be handed to
 * AnnotationComputer as both arguments.
 */
public final class BlameEngine implements LeftSequence, RightSequence {
    private final LeftSequence sequences;
    private final RightSequence comparator;
    private final TextOptions options;
    private final ComputeCancellationCheck cancellation;

    public BlameEngine(@NotNull LeftSequence sequences, @NotNull RightSequence comparator, @NotNull TextOptions options, @NotNull ComputeCancellationCheck cancellation) {
        this.sequences = sequences;
        this.comparator = comparator;
        this.options = options;
        this.cancellation = cancellation;
    }

    @Override
    public int getLength() {
        return sequences.getLength();
    }

    @Override
    public int getWeight() {
        return sequences.getWeight();
    }

    @Override
    public boolean isEqual(int indexA, int indexB) {
        return comparator.isEqual(indexA, indexB);
    }

    @Override
    public void check() throws ComputeCancelledException {
        // When the options are not cancellable, check returns without consulting the cancellation
        // check, so no ComputeCancelledException can come from it.
        if (options.isCancellable()) {
            cancellation.check();
        }
    }
}
