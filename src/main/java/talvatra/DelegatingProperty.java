/*
 * Adapts a PegRevisionField to the ValueProperty interface by forwarding every getter and setter
 * to it. Change listeners are registered on the field through an EditorChangeAdapter, which
 * reports this property as the changed source.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;

public class DelegatingProperty implements ValueProperty {
    private final PegRevisionField model;

    public DelegatingProperty(PegRevisionField model) {
        this.model = model;
    }

    @Override
    public Long getRevisionNumber() throws AppException {
        // Resolves with an empty string argument, and resolution failures surface as AppException.
        return this.model.resolveRevision("");
    }

    @Override
    public RevisionSpec getRevisionSpec() {
        return this.model.getRevisionSpec();
    }

    @Override
    public void setRevisionNumber(Long l) {
        this.model.setRevisionNumber(l);
    }

    @Override
    public void setRevisionSpec(RevisionSpec c) {
        this.model.setRevisionSpec(c);
    }

    @Override
    public void addChangeListener(ValueListener changeListener) {
        if (changeListener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        this.model.addEditorListener(new EditorChangeAdapter(this, changeListener));
    }
}
