package talvatra;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;

/**
 * Menu entry that applies the changed block at the clicked line from one side of the diff view to
 * the other; fromLeft says which side the block is taken from.
 */
abstract class BlockActionBase implements MenuContributor {
    private final BasePane left;
    private final BasePane right;
    final DiffView view;
    final boolean fromLeft;

    protected BlockActionBase(final @NotNull BasePane left, final @NotNull BasePane right, final @NotNull DiffView view, final boolean fromLeft) {
        this.left = left;
        this.right = right;
        this.view = view;
        this.fromLeft = fromLeft;
    }

    @Override
    public void contribute(final int line, final Integer hunk, final @NotNull Menu menu, final @NotNull MenuBuilder builder) {
        // Adds nothing unless the right pane is active, has a block, is attached and can take focus.
        if (!right.isActive() || right.getBlockKind() == BlockKind.NONE || !right.isAttached() || !right.isFocusable()) {
            return;
        }

        final String label = getMenuLabel();
        if (label == null) {
            return;
        }

        final LinkedPosition leftRecord = (LinkedPosition) left.getPositionAt(line);
        final LinkedPosition rightRecord = leftRecord != null ? leftRecord.getPartner() : null;

        final Action2 action = new ApplyBlockAction(label, leftRecord, rightRecord);
        // With no record at the line there is no partner. The item is still shown, but disabled.
        if (rightRecord == null) {
            action.setEnabled(false);
        }

        builder.addItem(action);
    }

    /**
     * Returning null suppresses the item entirely.
     */
    protected abstract String getMenuLabel();

    private final class ApplyBlockAction extends Action2 {
        private final LinkedPosition source;
        private final LinkedPosition target;

        ApplyBlockAction(final String caption, final LinkedPosition source, final LinkedPosition target) {
            super(caption);
            this.source = source;
            this.target = target;
        }

        @Override
        protected void perform() {
            // The left record comes first when taken from the left, the right record first otherwise.
            if (fromLeft) {
                view.applyChangeBetween(source, target, true);
            } else {
                view.applyChangeBetween(target, source, false);
            }
        }
    }
}
