/*
 * Settings page for editing one PatternValue, titled with a language name or "Default".
 * createContent builds a single-line editor above a hint label scaled by the display's DPI factor.
 * applyValue copies a selected value into the editor, and fetchValue writes the editor text back
 * into that value and passes it to the callback. createContent must run before populate,
 * applyValue and fetchValue, all of which use patternEditor.
 */
package talvatra;

import com.miratra.app.gui.ComponentBuilder;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilePatternsSettingsPage extends ValuePicker {
    private LimitedTextField patternEditor;

    public FilePatternsSettingsPage(
            @Nullable String language,
            @NotNull DialogDisplayer cacheOptions
    ) {
        // A language of "Java" gives the title "Language: Java"; null gives "Default".
        super(
                language != null ? "Language: " + language : "Default",
                PatternDefaults.getDefaultValue(),
                "File Patterns",
                cacheOptions
        );
    }

    protected void applyPatterns(@NotNull PatternValue patternValue) {
        patternEditor.setValue(patternValue.getValue());
    }

    @Override
    protected void populate() {
        // Population here only moves focus into the pattern editor.
        patternEditor.requestFocus();
    }

    protected void consumeEdit(
            PatternValue patternValue,
            ValueCallback cacheUpdater
    ) {
        // A null value fails this check, so the page can only edit existing pattern values, never
        // create new ones.
        patternValue = Log2.requireNonNull(patternValue, "Only edit is supported");
        // An empty editor stores an empty string rather than null.
        patternValue.setValue(patternEditor.getValueOrEmpty());
        cacheUpdater.consume(patternValue);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WidgetFactory.createCompositeWithOutline(parent);
            patternEditor = LimitedTextField.createSingleLine(PatternDefaults.getInitialValue(), panel);
            FormBuilder builder;
            (builder = FormBuilder.create(panel)).addColumn();
            builder.addGapColumn();
            builder.addFillColumn();
            builder.addRow();
            builder.addGapRow();
            builder.addRow();
            builder.add(patternEditor, 0, 0);
            builder.add(
                    ComponentBuilder.create(
                            PatternDefaults.getLabel(), SwtThreads.getHandler().getHintColor(), 400 * SwtUtils.getDpiFactorOf(panel), panel
                    ),
                    2,
                    2
            );
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    @Override
    protected void fetchValue(Object item, ValueCallback cacheUpdater) {
        // An item that is not a PatternValue fails this cast with a ClassCastException.
        PatternValue itemValue = (PatternValue)item;
        consumeEdit(itemValue, cacheUpdater);
    }

    @Override
    protected void applyValue(Object item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            PatternValue itemValue = (PatternValue)item;
            applyPatterns(itemValue);
        }
    }
}
