/*
 * Builds the shell contents shared by message dialogs: an icon chosen by the MessageDialogType, a
 * wrapped message, an optional details text and a button bar whose buttons subclasses supply
 * through createButtons. createContents creates the button bar first and measures it against the
 * icon to get a width limit for the message. It then lays out icon, content and bar with
 * FormBuilder. Details go into a SizeLimitedScrollComposite whose ContentResizeListener calls
 * updateScrollSize on every resize, unless setScrollable(false) was called, in which case a plain
 * wrapping label is used.
 */
package talvatra;

import com.miratra.app.gui.DialogLayout;
import com.miratra.app.gui.LayoutMetrics;
import com.miratra.app.gui.LinkHandler;
import com.miratra.app.gui.MessageTextFactory;
import com.miratra.app.gui.SizeUtils;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMessageDialog extends BaseDialog {
	
	/**
	 * Shared with MessageDialogType, which logs through it when no 64-pixel application image
	 * exists.
	 */
	static final Logger2 logger = Loggers.getLogger("q.messageDialog");

	/**
	 * INFO and QUESTION have no large icon, so in large-icon mode they show a 64-pixel application
	 * image instead; WARNING and ERROR reuse their normal icon as the large one.
	 */
	public static final MessageDialogType INFO = new MessageDialogType("info", Icons3.getInfo(), null);
	public static final MessageDialogType WARNING = new MessageDialogType("warning", Icons3.getWarning(), Icons3.getWarning());
	public static final MessageDialogType ERROR = new MessageDialogType("error", Icons3.getError(), Icons3.getError());
	public static final MessageDialogType QUESTION = new MessageDialogType("question", Icons3.getQuestion(), null);

	private final MessageDialogType type;

	private final String message;

	private final String details;
	private WikiTextParser contentStyle;
	private LinkHandler contentFormat;

	/**
	 * Read only in createTextControl, so it has to be set before the dialog contents are built to
	 * have any effect.
	 */
	private boolean scrollable = true;

	protected AbstractMessageDialog(@NotNull MessageDialogType type, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull DialogDisplayer displayer) {
		// The attribute word is a fixed mask, with one extra bit ORed in only while Debug.qDebug
		// is set.
		this(0x860 | (Debug.qDebug ? 16 : 0), type, title, message, details, displayer);
	}

	protected AbstractMessageDialog(int attributes, @NotNull MessageDialogType type, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull DialogDisplayer displayer) {
		// This bit is ORed in on every path, so callers of this constructor get it on top of their
		// own attributes.
		super(attributes | 0x10000000, displayer);

		this.type = type;
		this.message = message;
		this.details = details;

		setTitle(title);
	}
	
	@Override
	protected void createContents(@NotNull Shell shell) {
		// Created before any button so the button bar and the content can both register with it;
		// apply runs only after both exist.
		MnemonicBuilder mnemonics = MnemonicBuilder.create();

		Composite area = WidgetFactory.createCompositeWithOutline(shell);
		// The button bar is built first because its preferred width sets the message width limit
		// passed to createContent.
		Control buttonBar = createButtonBar(mnemonics, area);
		Control icon = type.createIconControl(area);

		DialogLayout layout = DialogLayout.getInstance();
		LayoutMetrics metrics = layout.measure(area);
		int dpi = SwtUtils.getDpiFactorOf(area);

		// The gap handed to computeMaxWidth is the layout's button gap scaled by DPI, e.g. 8 * 2 =
		// 16 on a factor-2 display.
		Control content = createContent(area, computeMaxWidth(buttonBar, icon, layout.getButtonGap() * dpi), mnemonics);

		mnemonics.apply();

		// Both branches build the same sections and columns; they differ only in the span
		// arguments given to the button bar.
		if (SystemInfo.isMac()) {
			FormBuilder f = FormBuilder.forComposite(area);
			f.setMargin(metrics.marginTop);
			f.beginSection();
			f.beginRows();
			f.endRows();
			f.setMargin(metrics.marginBottom);
			f.setSpacing(metrics.separator);
			f.endSection();

			f.setSpacing(layout.getFieldGap() * dpi);
			f.newColumn();

			f.setSpacing(metrics.rowGap);
			f.add(icon, 1, 1, 1, 1, true, true, false, true);
			f.add(content, 1, 3);
			f.add(buttonBar, 3, 3);
		} else {
			FormBuilder f = FormBuilder.forComposite(area);
			f.setMargin(metrics.marginTop);
			f.beginSection();
			f.beginRows();
			f.endRows();
			f.setMargin(metrics.marginBottom);
			f.setSpacing(metrics.separator);
			f.endSection();

			f.setSpacing(layout.getFieldGap() * dpi);
			f.newColumn();

			f.setSpacing(metrics.rowGap);
			f.add(icon, 1, 1, 1, 1, true, true, false, true);
			f.add(content, 1, 3);
			f.add(buttonBar, 3, 1, 1, 3);
		}
	}

	@Override
	protected void focusFirstControl() {
		// Focus goes to the default button picked by createButtons when there is one, otherwise to
		// the base class's first control.
		Button button = getShell().getDefaultButton();
		if (button != null) {
			button.setFocus();
		} else {
			super.focusFirstControl();
		}
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Subclasses add their buttons to the bar and return the one to become default;
	 * createButtonBar skips setDefaultButton if the result is null.
	 */
	@NotNull
	protected abstract Button createButtons(@NotNull ButtonBar bar, @NotNull MnemonicBuilder mnemonics);

	/**
	 * Wraps the label and option number in a DialogOptionAction, so pressing the button reports
	 * that number for this dialog.
	 */
	protected final Button createLabeledButton(String label, int option, ButtonRole role, ButtonBar bar, @Nullable MnemonicBuilder mnemonics) {
		Action2 option1 = new DialogOptionAction(this, label, option);
		return addButton(option1, role, bar, mnemonics);
	}

	protected final Button addButton(Action2 option, ButtonRole role, ButtonBar bar, @Nullable MnemonicBuilder mnemonics) {
		final Button button = bar.addAction(option, role);
		// Null is allowed for buttons that get no mnemonic, as ConfirmationDialog does for its
		// cancel button.
		if (mnemonics != null) {
			mnemonics.addButton(button);
		}
		return button;
	}

	protected Control createContent(Composite area, int maxMessageWidth, MnemonicBuilder mnemonics) {
		// Without details the message control alone is the content; with details, message and
		// details text share one new composite.
		if (details != null) {
			Composite contents = WidgetFactory.createCompositeWithOutline(area);
			// One-element holder passed to the text factory so a count can come back; in the
			// non-scrollable path nothing writes it and setColumnWidth receives 0.
			int[] lineCount = new int[1];
			Control iconLabel = createMessageControl(contents);
			// The details width never drops below the message control's own width, e.g. a limit of
			// 400 and a 520-pixel message give 520.
			maxMessageWidth = Math.max(maxMessageWidth, SizeUtils.getSize(iconLabel).x);

			Control textControl = createTextControl(details, lineCount, maxMessageWidth, contents);

			FormBuilder f = FormBuilder.forComposite(contents);
			f.setColumnWidth(lineCount[0]);
			f.newColumn();
			f.beginColumns();
			f.endSection();

			f.add(iconLabel, 0, 0);
			f.add(textControl, 2, 0);

			return contents;
		} else {
			return createMessageControl(area);
		}
	}

	protected Control createTextControl(String text, int[] lineCount, int maxMessageWidth, Composite contents) {
		if (!scrollable) {
			Label label = new Label(contents, SWT.WRAP);
			label.setFont(SwtThreads.getHandler().getTextFont());
			label.setText(text);
			return label;
		}

		// Both scroll bars are requested; SizeLimitedScrollComposite caps the preferred size at
		// half the display.
		ScrolledComposite scroll = new SizeLimitedScrollComposite(this, contents, SWT.V_SCROLL | SWT.H_SCROLL);

		scroll.setExpandHorizontal(true);
		scroll.setExpandVertical(true);

		Control textControl;
		// The styled factory overload is used only when both contentStyle and contentFormat are
		// set.
		if ((contentStyle != null) && (contentFormat != null)) {
			textControl = MessageTextFactory.create(text, SwtThreads.getHandler().getTextFont(), maxMessageWidth, lineCount, scroll, contentStyle, contentFormat);
		} else {
			textControl = MessageTextFactory.create(text, SwtThreads.getHandler().getTextFont(), maxMessageWidth, lineCount, scroll);
		}

		scroll.setContent(textControl);
		// Without this listener the minimum size would keep the width from creation time and the
		// wrapped height would not follow resizes.
		scroll.addControlListener(new ContentResizeListener(this, scroll, textControl));

		return scroll;
	}

	protected Control createMessageControl(Composite contents) {
		// The small font is used only for a bare message off macOS; with details, or on macOS, the
		// default font is used.
		Font font = ((details == null) && !SystemInfo.isMac()) ? SwtThreads.getHandler().getSmallFont() : SwtThreads.getHandler().getDefaultFont();
		// Wrap hint is 500 for a bare message longer than 80 characters, otherwise 250, before DPI
		// scaling.
		int hintWidth = ((details == null) && (message.length() > 80)) ? 500 : 250;

		hintWidth *= SwtUtils.getDpiFactorOf(contents);

		// With a parent shell the hint grows to at least a third of the monitor under the parent's
		// centre, e.g. 1920 / 3 = 640 beats 500.
		Composite parentShell = contents.getShell().getParent();
		if (parentShell != null) {
			Rectangle parentLocation = parentShell.getBounds();
			Rectangle bounds = SwtUtils.getMonitorBoundsAt(new Point(parentLocation.x + parentLocation.width / 2, parentLocation.y + parentLocation.height / 2), parentShell.getDisplay());
			hintWidth = Math.max(hintWidth, bounds.width / 3);
		}

		return MessageTextFactory.create(message, font, hintWidth, contents);
	}

	private int computeMaxWidth(Control bar, Control iconControl, int buttonGap) {
		int barRequiredWidth = SizeUtils.getPreferredSize(bar).x;
		int iconRequiredWidth = SizeUtils.getPreferredSize(iconControl).x;

		// Example: bar 600, icon 48, gap 16 gives 536; the floor is 250 times the DPI factor, so a
		// result of 200 at factor 1 becomes 250.
		return Math.max(250 * SwtUtils.getDpiFactorOf(bar), barRequiredWidth - iconRequiredWidth - buttonGap);
	}

	void updateScrollSize(ScrolledComposite scroll, Control textControl) {
		// The minimum size is the text's size wrapped at the current client width, so vertical
		// scrolling starts only when that height exceeds the visible area.
		scroll.setMinSize(textControl.computeSize(scroll.getClientArea().width, -1));
		ScrollBar bar = scroll.getVerticalBar();
		if (bar != null) {
			// Line step of 6 and page step of 60 pixels; skipped when the composite has no
			// vertical bar.
			bar.setIncrement(6);
			bar.setPageIncrement(60);
		}
	}

	private Control createButtonBar(MnemonicBuilder mnemonics, Composite area) {
		ButtonBar bar = new ButtonBar(area);

		Button defaultButton = createButtons(bar, mnemonics);
		if (defaultButton != null) {
			setDefaultButton(defaultButton);
		}

		// The returned control is what createContents lays out, not the ButtonBar object.
		return bar.buildStandardBar();
	}

}
