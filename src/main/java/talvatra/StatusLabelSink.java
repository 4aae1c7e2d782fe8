/*
 * Shows the diff count text in an SWT label, replacing the label's text on every counts change.
 */
package talvatra;

import org.eclipse.swt.widgets.Label;

class StatusLabelSink extends CountStatusSink {
    final Label label;

    final DiffView owner;

    StatusLabelSink(final DiffView owner, final Label label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    protected void setStatusText(final String statusText) {
        this.label.setText(statusText);
    }
}
