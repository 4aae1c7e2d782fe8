/*
 * Lets the user edit svn:ignore patterns one per line and choose a depth. performOk stores the
 * text area contents and the chosen depth. getPatterns re-parses that text into a new
 * IgnorePatternList, dropping blanks and duplicates. Both getters read only what OK stored, so
 * they must be called after the dialog was affirmed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class IgnorePatternsDialog extends MessageDialog {
    private final IgnorePatternList patterns;
    private final DepthPanel depthChooser;
    private CharInputDialog textArea;
    private Depth3 depth;
    private String text;

    public IgnorePatternsDialog(@NotNull IgnorePatternList patterns, CheckableProvider repository, DialogDisplayer dialogParentFactory) {
        super(268437616, IgnoreTexts.editIgnorePatternsDialogTitle(), IgnoreTexts.ignorePatternsPrompt(), dialogParentFactory);
        this.patterns = patterns;
        this.depthChooser = new DepthPanel(repository);
        getOkAction().setText(IgnoreTexts.editIgnorePatternsLabel());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite content = WidgetFactory.createCompositeWithOutline(parent);

        this.textArea = new CharInputDialog('\n', content);
        // Prefilled with one pattern per line, with no trailing newline.
        this.textArea.setText(this.patterns.toLineSeparatedText());

        final Control depthChooserControl = this.depthChooser.createControl(null, content);
        // The depth chooser starts at EMPTY every time the content is built, whatever the existing
        // property holds.
        this.depthChooser.setDepth(Depth3.EMPTY);
        this.depthChooser.applyStyle(dialogState);

        FormBuilder layout = FormBuilder.create(content);
        layout.addFillColumn();
        layout.addFillRow();
        layout.addGapRow();
        layout.addRow();
        layout.add(depthChooserControl, 2, 0);
        layout.add(this.textArea.getControl(), 0, 0);
        return content;
    }

    @Override
    protected void performOk() {
        // Both values are captured at OK time; before that, text and depth are null.
        this.text = this.textArea.getText();
        this.depth = this.depthChooser.getDepth();
        super.performOk();
    }

    public IgnorePatternList getPatterns() {
        final List patterns = new ArrayList();

        // Unlike IgnorePatternList parsing, tabs are not separators here, only line breaks.
        final StringTokenizer tokens = new StringTokenizer(this.text, "\n\r");
        while (tokens.hasMoreTokens()) {
            final String s = tokens.nextToken();
            if (s.length() == 0) {
                continue;
            }

            final String trimmed = StringUtils.trimToNull(s);
            // Null results are skipped and an exact repeat is not added again, so
            // "*.o\n\n*.o\r\nbin" gives [*.o, bin] in first-seen order.
            if ((trimmed != null) && !patterns.contains(trimmed)) {
                patterns.add(trimmed);
            }
        }

        return new IgnorePatternList(patterns);
    }

    public Depth3 getDepth() {
        return this.depth;
    }
}
