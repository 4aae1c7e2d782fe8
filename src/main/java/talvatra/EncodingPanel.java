/*
 * Lets the user choose between the system default encoding and a named charset from a combo of
 * charsets that can both read and write. createEncodingControls, directly or through
 * createLabeledRow, must run first, because it creates the radios and combo that getEncoding,
 * setEncoding and applyLayout use. The combo is enabled only while the custom radio is selected.
 * The charset list is built once and shared through a static field by every panel.
 */
package talvatra;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

public final class EncodingPanel {

    private static final Logger2 LOG = Loggers.getLogger("encodings");
    /**
     * Filled lazily and sorted by getSupportedEncodings; null until its first use.
     */
    private static List supportedEncodings;

    private ButtonBinding defaultEncodingRadio;
    private ButtonBinding customEncodingRadio;
    private ComboInput encodingCombo;

    /**
     * Returns null for the system default; otherwise returns the combo text, which must pass
     * isSupportedEncoding or a LayoutConflictException carrying the name is thrown.
     */
    @Nullable
    public String getEncoding() {
        if (defaultEncodingRadio.isSelected()) {
            return null;
        }
        final String encoding = encodingCombo.getText();
        if (!isSupportedEncoding(encoding)) {
            throw new LayoutConflictException(encoding);
        }
        return encoding;
    }

    /**
     * Null selects the default radio and leaves the combo text alone; any other name selects the
     * custom radio and writes the name.
     */
    public void setEncoding(final String encoding) {
        if (encoding != null) {
            customEncodingRadio.select();
            encodingCombo.setText(encoding);
        } else {
            defaultEncodingRadio.select();
        }
        updateComboState();
    }

    /**
     * Places a label beside the controls from createEncodingControls. Outer column 0 joins both
     * groups and localGroups, and the nested form puts its own column 0 in localGroups, so both
     * columns share one ControlGroupList.
     */
    public Composite createLabeledRow(final String labelText, final ControlGroupList groups, final Composite parent) {
        final Composite resultComposite = WidgetFactory.createCompositeWithOutline(parent);
        final ControlGroupList localGroups = new ControlGroupList();
        final FormBuilder formBuilder = FormBuilder.create(resultComposite);
        formBuilder.addGroupedColumn(0, groups);
        formBuilder.addGapColumn();
        formBuilder.addColumn();
        formBuilder.addGapColumn();
        formBuilder.addFillColumn();
        formBuilder.groupColumn(0, localGroups);
        formBuilder.addRowWithGap();
        formBuilder.addFillRow();
        formBuilder.addAligned(LabelFactory.createLabel(labelText, resultComposite), 0, 0, false, true, false, true);
        formBuilder.addSpanned(createEncodingControls(localGroups, resultComposite), 0, 2, 3, 3);
        return resultComposite;
    }

    /**
     * setItems selects the first charset, then setText replaces it with Settings.DEFAULT_ENCODING.
     * The default radio is then selected, and updateComboState disables the combo to match, after
     * which EnablementController links the combo's editor to the custom radio.
     */
    public Composite createEncodingControls(final ControlGroupList groups, final Composite parent) {
        final Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        final ButtonStyler buttonStyler = new ButtonStyler();
        defaultEncodingRadio = new ButtonBinding("Use system's default encoding", buttonStyler, composite);
        customEncodingRadio = new ButtonBinding(LabelFactory.withColon("Use the following encoding"), buttonStyler, composite);
        encodingCombo = new ComboInput(null, composite);
        encodingCombo.setItems(getSupportedEncodings());
        encodingCombo.setText(Settings.DEFAULT_ENCODING);
        defaultEncodingRadio.select();
        updateComboState();
        EnablementController.forItem(customEncodingRadio, new EnablementRule[]{EnablementController.editorRule(encodingCombo)});

        final FormBuilder formBuilder = FormBuilder.create(composite);
        formBuilder.addColumn();
        formBuilder.addGapColumn();
        formBuilder.addFillColumn();
        formBuilder.groupColumn(0, groups);
        formBuilder.addRowWithGap();
        formBuilder.addRow();
        formBuilder.addSpanned(defaultEncodingRadio, 0, 0, 1, 3);
        formBuilder.add(customEncodingRadio.getButton(), 2, 0);
        formBuilder.addSpannedAligned(encodingCombo.getEditorControl(), 2, 2, 1, 1, false, true, false, true);
        return composite;
    }

    public void applyLayout(final MnemonicBuilder mnemonicBuilder) {
        defaultEncodingRadio.registerMnemonic(mnemonicBuilder);
        customEncodingRadio.registerMnemonic(mnemonicBuilder);
    }

    /**
     * Passes the custom radio's selection state as the combo's enable flag.
     */
    private void updateComboState() {
        encodingCombo.setEnabled2(customEncodingRadio.isSelected());
    }

    /**
     * A name counts as supported only if both an InputStreamReader and an OutputStreamWriter can
     * be opened and closed with it; any Throwable, such as an unknown name or a charset that
     * cannot encode, gives false.
     */
    private static boolean isSupportedEncoding(final String encoding) {
        try {
            new InputStreamReader(new EmptyInputStream(), encoding).close();
            new OutputStreamWriter(NullOutputStream.INSTANCE, encoding).close();
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Filters Charset.availableCharsets() through isSupportedEncoding, logs rejected names at
     * debug level, and sorts the rest with Comparators.STRING_ORDER.
     */
    private static List getSupportedEncodings() {
        if (supportedEncodings == null) {
            supportedEncodings = new ArrayList();
            for (final String encoding : Charset.availableCharsets().keySet()) {
                if (isSupportedEncoding(encoding)) {
                    supportedEncodings.add(encoding);
                } else {
                    LOG.debug("Unsupported encoding: " + encoding);
                }
            }
            Collections.sort(supportedEncodings, Comparators.STRING_ORDER);
        }
        return supportedEncodings;
    }
}
