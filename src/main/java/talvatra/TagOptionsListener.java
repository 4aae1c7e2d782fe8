/*
 * Wraps an enablement rule for the revision options. After applying it, the listener hides
 * RevisionPanel's warning label when selected is true and otherwise shows the label with an
 * explanatory tooltip. releaseFocus is passed straight to the wrapped rule.
 */
package talvatra;

import java.util.List;

class TagOptionsListener implements EnablementRule {
    final EnablementRule delegate;
    final RevisionPanel panel;

    TagOptionsListener(RevisionPanel panel, EnablementRule delegate) {
        this.panel = panel;
        this.delegate = delegate;
    }

    @Override
    public void apply(boolean selected, List options) {
        // The wrapped rule runs first, and the label is updated afterwards.
        this.delegate.apply(selected, options);
        if (selected) {
            this.panel.warningLabel.setVisible(false);
        } else {
            this.panel.warningLabel.setToolTipText("These options only are available when tagging the working copy.");
            this.panel.warningLabel.setVisible(true);
        }

    }

    @Override
    public boolean releaseFocus() {
        return this.delegate.releaseFocus();
    }
}
