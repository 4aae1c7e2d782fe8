/*
 * An action that opens a URL in the browser through CommandLauncher. If that fails, it shows a
 * dialog asking the user to open the URL by hand. It is enabled only while a URL is set.
 * Construction and setUrl must run on the SWT thread, and each calls updateState to recompute the
 * enabled state.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.graphics.Image;

public class BrowseUrlAction extends Action2
{
	/**
	 * The parameters are passed on as they stand: shortcut to setDescription, label to setTooltip
	 * and description to setUrl, and no text is set.
	 */
	public static Action2 create(Image icon, String shortcut, String label, String description, String failureSummary, DialogDisplayer dialog)
	{
		BrowseUrlAction action = new BrowseUrlAction(failureSummary, dialog);
		action.setImage(icon);
		action.setDescription(shortcut);
		action.setTooltip(label);
		action.setUrl(description);
		return action;
	}

	private final DialogDisplayer environment;
	private final String title;
	private String url;

	private BrowseUrlAction(String summary, DialogDisplayer dialog)
	{
		SwtThreads.checkSwtThread();
		environment = dialog;
		title = summary;
		updateState();
	}

	public BrowseUrlAction(String label, String description, String failureSummary, DialogDisplayer parent)
	{
		this(failureSummary, parent);
		if (label != null)
			setText(label);
		setUrl(description);
	}

	protected boolean computeEnabled()
	{
		return (super.computeEnabled()) && (url != null);
	}

	protected void execute()
	{
		openInBrowser();
	}

	public void setUrl(String action)
	{
		SwtThreads.checkSwtThread();
		url = action;
		updateState();
	}

	protected boolean openInBrowser()
	{
		boolean success = CommandLauncher.open(url);
		// The dialog title is the failure summary given to the constructor, and the message shows
		// the URL that failed to open.
		if (!success)
			Dialogs.showDialog(title, "Could not open your browser.", "Please open the following URL yourself in the browser:\n" + url, false, environment);
		return success;
	}
}
