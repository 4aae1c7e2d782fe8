/*
 * Builds a status strip with a ready label, an optional Force Text link, text options and a text
 * label. Status text reaches that label through TextPanelSink. Text sent before createControl
 * waits in pendingText and fills the label when it is created.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public final class TextPanel
{
	private final CountStatusSink textListener = new TextPanelSink(this);
	private TextOptionsPanel optionsPanel;
	TextImageTarget textField;
	String pendingText;
	private ControlBearer forceTextOption;

	public TextPanel()
	{
		textListener.setUnknown();
	}

	public Control createControl(Listener forceTextListener, Composite parent)
	{
		if (parent == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		StatusBarBuilder builder = new StatusBarBuilder(parent);
		builder.createValueLabel(StatusMessages.getReadyText());
		if (forceTextListener != null)
		{
			forceTextOption = builder.createLink("Force Text", forceTextListener);
		}
		optionsPanel = new TextOptionsPanel(builder);
		textField = builder.createLabel(pendingText);
		return builder.getContainer();
	}

	public void addSettings(TextCompareView settings)
	{
		// createControl must run first, since optionsPanel is null until then.
		settings.addViewListener(optionsPanel.getSettings());
		settings.setFilter(textListener);
	}
}
