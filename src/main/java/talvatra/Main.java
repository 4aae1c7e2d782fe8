/*
 * Builds a dialog for an internal error. The content shows an error icon, a title with product and
 * version, a message that names the recipient, the log file and the flags, and a read-only field
 * holding the bug report path. The button bar offers revealing the report when the revealer is
 * available, cancelling while the content panel is enabled, and a forced exit.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.MessageTextFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Window shown after an internal error: it names the bug report file written for it and the
 * application log, and can show the report in the platform's file manager.
 */
final class Main extends InternalErrorWindow {
	/**
	 * Category logger for internal errors, reachable from the whole package.
	 */
	static final Logger2 errorLog = Loggers.getLogger("talvatra.internalError");

	@NotNull
	private final File bugFile;
	@NotNull
	private final File logFile;
	@NotNull
	private final String productName;
	@NotNull
	private final String version;
	@NotNull
	private final String recipient;
	private final int appFlags;
	@NotNull
	private final FileErrorHandler revealer;

	Main(@NotNull File bugFile, @NotNull File logFile, @NotNull String productName, @NotNull String version, int appFlags, boolean automatic, @NotNull String recipient, @NotNull Callbacks callbacks, @NotNull DialogDisplayer displayer) {
		super(2160, automatic, displayer);
		this.bugFile = bugFile;
		this.logFile = logFile;
		this.productName = productName;
		this.version = version;
		this.recipient = recipient;
		this.appFlags = appFlags;
		// The revealer is built with this window and the callbacks; its isAvailable decides
		// whether the reveal button appears, and its description goes into that button's label.
		this.revealer = new FileErrorHandler(this, callbacks);
	}

	@Override
	protected void addButtons(@NotNull ButtonBar bar) {
		if (revealer.isAvailable()) {
			bar.addAction(new RevealAction(), ButtonRole.AFFIRMATION);
		}
		// The cancel button is only added while contentPanel is enabled; without it the forced
		// exit button becomes the default button, so the dialog always has one.
		Button cancelButton = contentPanel.isEnabled() ? bar.addAction(contentPanel, ButtonRole.CANCEL) : null;
		Button exitButton = createForceExitButton(bar);
		setDefaultButton(cancelButton != null ? cancelButton : exitButton);
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite area) {
		Composite contents = WidgetFactory.createCompositeWithOutline(area);

		String title = productName + " " + version + " has encountered an internal error.";
		String message = "A bug report has been written to the file below. Please send it to " + recipient
				+ ", together with the log file " + PathAliases.resolveFile(logFile) + " and a description of what you were doing."
				+ " (flags " + appFlags + ")";
		Control titleControl = MessageTextFactory.create(title, SwtThreads.getHandler().getDefaultFont(), contents);
		// The message wraps at 400 scaled by the DPI factor of the composite, e.g. 800 at a factor
		// of 2.
		Control messageControl = MessageTextFactory.create(message, SwtThreads.getHandler().getSmallFont(), 400 * SwtUtils.getDpiFactorOf(contents), contents);

		// Read-only but selectable, so the path can be copied.
		Text text = new Text(contents, SWT.BORDER | SWT.READ_ONLY);
		// Both the report path here and the log file in the message are shown in the form
		// PathAliases.resolveFile gives.
		text.setText(PathAliases.resolveFile(bugFile));

		FormBuilder f = FormBuilder.forComposite(contents);
		// The icon is placed at 0,0 with spans 3 and 1, so it lies beside the title, message and
		// path field, which take 0,1, 1,1 and 2,1.
		f.add(WidgetFactory.createImageLabel(Icons3.getError(), contents), 0, 0, 3, 1, true, true, false, true);
		f.add(titleControl, 0, 1);
		f.add(messageControl, 1, 1);
		f.add(text, 2, 1, false, true, false, true);
		return contents;
	}

	/**
	 * Opens the platform file manager at the bug report through the revealer.
	 */
	private final class RevealAction extends Action2 {
		RevealAction() {
			super("Show in " + revealer.getDescription());
		}

		@Override
		protected void perform() {
			revealer.reveal(bugFile);
		}
	}
}
