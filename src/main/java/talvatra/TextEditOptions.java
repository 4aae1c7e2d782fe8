/*
 * Flags supplied to TextEditAction.install and passed on to several handlers.
 */
package talvatra;

public interface TextEditOptions {
    boolean isSelectionAware();

    boolean isCaseAware();

    boolean isIndentAware();

    boolean isLineAware();

    boolean isCopyAware();

    boolean isUndoAware();
}
