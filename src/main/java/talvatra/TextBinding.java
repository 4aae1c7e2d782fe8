/*
 * Keeps a text input following a text source until the user edits it. Each change event copies the
 * source text into the model only while the model still holds the value last taken from the
 * source.
 */
package talvatra;

import java.util.Objects;

public final class TextBinding implements EditorValueListener {
    private final TextInput model;
    private final StringSupplier source;
    private String lastValue;

    public TextBinding(TextInput model, StringSupplier source) {
        this.model = model;
        this.source = source;
    }

    @Override
    public void editorChanged(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        final String current = this.model.getValue();
        final String next = this.source.getText();
        // only follow the source while the user has not edited the value
        if (Objects.equals(current, this.lastValue)) {
            this.model.setValue(next);
        }

        // Updated even when the copy is skipped, so lastValue holds the latest source text for the
        // next comparison.
        this.lastValue = next;
    }

    /**
     * Forces the model back in line with the source, which makes the binding follow the source
     * again.
     */
    public void refresh() {
        this.lastValue = this.source.getText();
        this.model.setValue(this.lastValue);
    }

    public void bindTo(LimitedTextField field) {
        field.ensureInitialized();
        field.setChangeListener(this);
    }

    public void registerWith(BooleanInput input) {
        input.addListener(this);
    }
}
