/*
 * Error window about a file: an error icon, a title, a message, the file's path as resolved by
 * PathAliases in a read-only field, and a copy button. The path text is resolved once in the
 * constructor, so later changes are not reflected. addButtons adds a cancel action only when
 * contentPanel is enabled and always a force-exit button, making cancel the default when it
 * exists.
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

public final class FileInfoDialog extends InternalErrorWindow {
	final File file;

	private final String title6;

	private final String message;

	private final String fileDetails;

	public FileInfoDialog(String title, String message, File file, boolean modal, @NotNull DialogDisplayer displayer) {
		super(2160, modal, displayer);

		this.title6 = title;
		this.message = message;
		this.file = file;
		// Resolved once here; the text field in createContent shows this stored value.
		this.fileDetails = PathAliases.resolveFile(file);
	}

	@Override
	protected void addButtons(@NotNull ButtonBar bar) {
		// cancelButton stays null when contentPanel is disabled, which decides the default below.
		Button cancelButton = contentPanel.isEnabled() ? bar.addAction(contentPanel, ButtonRole.CANCEL) : null;

		Button exitButton = createForceExitButton(bar);

		setDefaultButton(cancelButton != null ? cancelButton : exitButton);
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite area) {
		Composite contents = WidgetFactory.createCompositeWithOutline(area);

		Control titleControl = MessageTextFactory.create(title6, SwtThreads.getHandler().getDefaultFont(), contents);
		// The message wraps at 400 pixels times the DPI factor, e.g. 800 at factor 2.
		Control controlmessageControl = MessageTextFactory.create(message, SwtThreads.getHandler().getSmallFont(), 400 * SwtUtils.getDpiFactorOf(contents), contents);
		Button copyButton = ButtonFactory.createButton(new OpenFileAction(this, "Copy", contents), contents);
		// createContent receives no shared mnemonic builder, so the copy button is registered with
		// an immediate one of its own.
		MnemonicBuilder.createImmediate().addButton(copyButton);

		// A bordered read-only Text rather than a label, so the path can be selected.
		Text text = new Text(contents, SWT.BORDER | SWT.READ_ONLY);
		text.setText(fileDetails);

		FormBuilder f = FormBuilder.forComposite(contents);

		f.beginSection();
		f.beginGroup();
		f.endRows();
		f.endGroup();
		f.beginSection();
		f.newColumn();
		f.beginColumns();

		f.newColumn();
		f.beginColumns();
		f.newColumn();

		f.add(WidgetFactory.createImageLabel(Icons3.getError(), contents), 0, 0, 5, 1, true, true, false, true);
		f.add(titleControl, 0, 2, 1, 3);
		f.add(controlmessageControl, 2, 2, 1, 3);
		f.add(text, 4, 2, 1, 1, false, true, false, true);
		f.add(copyButton, 4, 4);

		return contents;
	}

}
