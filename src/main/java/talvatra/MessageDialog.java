/*
 * Base dialog that stacks a MessagePanel header, the subclass content and a button bar in one
 * outlined composite, laid out with FormBuilder. Messages set later go to the panel's override
 * text, and the same call turns the OK action off while a message is shown.
 */
package talvatra;

import com.miratra.app.gui.LayoutMargins;
import com.miratra.app.gui.LayoutSpacing;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class MessageDialog extends StandardDialog {

	/**
	 * Created in the constructor, so setMessage and setDetail may be called before the widgets
	 * exist.
	 */
	private final MessagePanel pageButton;

	protected MessageDialog(final int type, final String title, final String msg, final DialogDisplayer displayer) {
		this(type, title, msg, null, displayer);
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
	}

	protected MessageDialog(final int type, final String title, final String msg, final Image image, final DialogDisplayer displayer) {
		super(type, displayer);
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		this.pageButton = new MessagePanel(title, msg, image);
	}

	@Override
	protected void createContents(final Shell shell) {
		if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The mnemonic builder stays in dialogState only while the controls are built; it is
		// applied after layout and then cleared.
		this.dialogState = MnemonicBuilder.create();
		final Composite composite = WidgetFactory.createCompositeWithOutline(shell);
		final Control content = this.pageButton.createContent(composite);
		final Control content1 = this.createContent(composite);
		final Control control = this.createButtonBar(composite);
		final LayoutSpacing instance = LayoutSpacing.getInstance();
		final LayoutMargins forComposite = instance.forComposite(composite);
		final int dpiFactorOf = SwtUtils.getDpiFactorOf(composite);
		final FormBuilder create = FormBuilder.create(composite);
		create.setMargin(forComposite.topMargin);
		create.newSection();
		create.setMargin(forComposite.bottomMargin);
		create.addGap();
		create.setSpacing(forComposite.rowSpacing);
		create.endSection();
		// The gap after the section is the spacing base unit scaled by the composite's DPI factor.
		create.setSpacing(instance.getBaseUnit() * dpiFactorOf);
		create.addGap();
		create.setSpacing(forComposite.columnSpacing);
		// Row 2, stretched here, is the row the subclass content is attached at below, so a
		// stretched dialog grows that part on resize.
		if (this.isContentStretched()) {
			create.setRowStretch(2, StretchMode.STRETCH_ON_RESIZE);
			create.addColumn();
			create.addFillColumn();
		}
		create.attach(content, 0, 0, 1, 3);
		create.attach(content1, 2, 1);
		create.attach(control, 4, 1);
		this.dialogState.apply();
		this.dialogState = null;
	}

	/**
	 * Whether the dialog content takes the space the dialog has beyond the preferred sizes.
	 */
	protected boolean isContentStretched() {
		return false;
	}

	/**
	 * A null text clears the override and enables OK; any other text is shown with the warning
	 * icon and disables OK. Example: setMessage("Name required") keeps OK greyed out until
	 * setMessage(null).
	 */
	public void setMessage(final String messageLabel) {
		this.showMessage(messageLabel, messageLabel == null);
	}

	protected void setOkEnabled(final boolean enabled) {
		this.getOkAction().setEnabled(enabled);
	}

	protected final MessagePanel getMessagePanel() {
		return this.pageButton;
	}

	public void setDetail(final String detail) {
		this.pageButton.setDetail(detail);
	}

	public void showMessage(final String text, final boolean warning) {
		this.pageButton.setOverrideText(text);
		this.setOkEnabled(warning);
	}
}
