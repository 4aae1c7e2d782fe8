/*
 * Visitor that sets found[0] when any visited separator is stretching; buttons and fixed
 * separators leave it unchanged.
 */
package talvatra;

class SeparatorDetector implements ToolBarVisitor
{
    final boolean[] found;
    final ToolBarStructure structure;

    SeparatorDetector(final ToolBarStructure structure, final boolean[] found) {
        this.structure = structure;
        this.found = found;
    }

    @Override
    public void visitSeparator(final boolean stretching) {
        final boolean[] found = this.found;
        final int n = 0;
        // The OR keeps the flag true once set, so a later fixed separator cannot clear it.
        found[n] |= stretching;
    }

    @Override
    public void visitButton(final ActionId itemId) {
    }
}
