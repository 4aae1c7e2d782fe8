/*
 * Message dialog with one labeled encoding row. The constructor stores the starting value,
 * createContent puts that value into the panel, and performOk copies the panel's value into
 * selectedEncoding, which getPath returns afterwards.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class EncodingDialog extends MessageDialog
{
    private final EncodingPanel encodingPanel = new EncodingPanel();
    private final String encodingName;
    /**
     * Assigned only in performOk, so getPath returns null until the dialog is confirmed.
     */
    private String selectedEncoding;

    public EncodingDialog(String encoding, @NotNull DialogDisplayer displayer)
    {
        super(268437600, RepositoryBrowserTexts.getEncodingHint(), RepositoryBrowserTexts.getEncodingDescription(), displayer);

        encodingName = encoding;

        setTitle(RepositoryBrowserTexts.getSetEncodingLabel());
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite composite)
    {
        Composite control = encodingPanel.createLabeledRow("Encoding", new ControlGroupList(), composite);

        encodingPanel.setEncoding(encodingName);

        // dialogState is inherited from MessageDialog; the panel's layout is applied through it.
        encodingPanel.applyLayout(dialogState);

        return control;
    }

    @Override
    protected void performOk()
    {
        // The choice is read before super.performOk runs, so getPath sees the panel value after
        // the dialog closes.
        selectedEncoding = encodingPanel.getEncoding();

        super.performOk();
    }

    public String getPath()
    {
        return selectedEncoding;
    }
}
