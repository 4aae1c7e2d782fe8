/*
 * Carries one flag into a diff run; the flag is fixed at construction and never changes.
 */
package talvatra;

/**
 * Options of a diff run; cancellable tells whether the engine polls its cancellation check.
 */
public final class TextOptions {
    private final boolean cancellable;

    public TextOptions(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public boolean isCancellable() {
        return cancellable;
    }
}
