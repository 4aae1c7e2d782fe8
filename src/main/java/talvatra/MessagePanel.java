/*
 * Header panel of a dialog that shows a title, a wrapped text and a status icon, with an optional
 * image beside them. Text, detail and override text can be set at any time; before createContent
 * they are only stored. After createContent, updateLabel shows the override text with the
 * warningIcon image, or else the detail with the infoIcon image, or else the plain text with no
 * image. createContent sizes the text label from the measured text and the monitor width, and it
 * reserves an icon area before any icon is set.
 */
package talvatra;

import com.miratra.app.gui.LabelSizes;
import com.miratra.app.gui.MnemonicEscaper;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TextMeasurer;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class MessagePanel {

	private String title;
	private final Image icon;
	private final Image infoIcon;
	private final Image warningIcon;
	private Label titleLabel;
	private Label textLabel;
	private Label iconLabel;
	private String text;
	private String detail;
	private String overrideText;

	public MessagePanel(final String title, final String text, final Image icon) {
		this.title = title;
		// A null text is stored as empty, and setText does the same, so this field is never null.
		this.text = StringUtils.nullToEmpty(text);
		this.icon = icon;
		this.infoIcon = Icons3.getWarningSmall();
		this.warningIcon = Icons3.getErrorSmall();
	}

	public void setOverrideText(final String overrideText) {
		this.overrideText = overrideText;
		this.updateLabel();
	}

	public void setDetail(final String detail) {
		this.detail = detail;
		this.updateLabel();
	}

	public void setTitle(final String title) {
		this.title = title;
		// Before createContent the title is only kept; createContent shows it.
		if (this.titleLabel == null) {
			return;
		}
		this.titleLabel.setText(MnemonicEscaper.escapeMnemonics(title));
	}

	public void setText(final String text) {
		this.text = StringUtils.nullToEmpty(text);
		this.updateLabel();
	}

	public Control createContent(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		ControlTheme.setSkinClass("instructions", composite);
		// Draws the separator line along the bottom of the panel on each paint.
		composite.addListener(SWT.Paint, new SeparatorPaintListener(this, composite));
		(this.titleLabel = WidgetFactory.createLabel(composite)).setText(StringUtils.nullToEmpty(this.title));
		this.titleLabel.setFont(SwtThreads.getHandler().getDefaultFont());
		this.textLabel = new Label(composite, 64);
		final int measureWidth = TextMeasurer.measureWidth(this.text, this.textLabel);
		// The width limit is the smaller of 1000 and the primary monitor's usable width minus 100,
		// raised to the measured width plus 100 when that is larger. Example: a usable width of
		// 1920 and a measured width of 1200 give max(min(1000, 1820), 1300) = 1300.
		final int max = Math.max(Math.min(1000, SwtUtils.getMonitorUsableArea(parent.getDisplay().getPrimaryMonitor()).width - 100), measureWidth + 100);
		// measure the height of two text lines
		this.textLabel.setText("line1\nline2");
		final Point preferredSize = LabelSizes.preferredSize(this.textLabel);
		// The real text replaces the sample before wrapping, so the label ends up showing it.
		this.textLabel.setText(this.text);
		// The wrap is given the larger of the sample width and the measured text width, the limit
		// above and the two-line height. Its result becomes the label's fixed size.
		final Point wrapText = TextMeasurer.wrapText(this.text, Math.max(preferredSize.x, measureWidth), max, preferredSize.y, this.textLabel, false);
		LabelSizes.applySize(this.textLabel, wrapText);
		// Half the two-line height, about one line, is passed as the smallest height of the icon
		// area.
		final Composite iconPanel = this.createIconPanel(preferredSize.y / 2, composite);
		// With an image, the form gets an extra fill row and auto-sizing, and the image label is
		// placed beside the text. Without one, the same grid is built without them.
		if (this.icon != null) {
			final Label imageLabel = WidgetFactory.createImageLabel(this.icon, composite);
			final FormBuilder create = FormBuilder.create(composite);
			create.startRow();
			create.startColumn();
			create.startGrid();
			create.setWidth(wrapText.x);
			create.startRow();
			create.setFill();
			create.startRow();
			create.setSpacing(5);
			create.addGap();
			create.setAlign();
			create.setHeight(wrapText.y);
			create.setAutoSize();
			create.setSpacing(7);
			create.attach(this.titleLabel, 1, 1, 1, 3);
			create.attach(imageLabel, 1, 5, 4, 1);
			create.attach(this.textLabel, 3, 3, 2, 1);
			create.attach(iconPanel, 3, 1, 1, 2, true, false, true, true);
		}
		else {
			final FormBuilder create2 = FormBuilder.create(composite);
			create2.startRow();
			create2.startColumn();
			create2.startGrid();
			create2.setWidth(wrapText.x);
			create2.startRow();
			create2.setSpacing(5);
			create2.addGap();
			create2.setAlign();
			create2.setHeight(wrapText.y);
			create2.setSpacing(7);
			create2.attach(this.titleLabel, 1, 1, 1, 3);
			create2.attach(this.textLabel, 3, 3);
			create2.attach(iconPanel, 3, 1, 1, 2, true, false, true, true);
		}
		return composite;
	}

	private Composite createIconPanel(final int n, final Composite composite) {
		final Composite composite2 = new Composite(composite, SWT.NONE);
		ControlTheme.setSkinClass("own", composite2);
		this.iconLabel = WidgetFactory.createLabel(composite2);
		ControlTheme.setSkinClass("own", this.iconLabel);
		final Rectangle bounds = this.warningIcon.getBounds();
		final FormBuilder create = FormBuilder.create(composite2);
		create.setMargin(bounds.width);
		create.startNewRow();
		// Margin and spacing come from the warningIcon bounds, so the area keeps its room even
		// while no icon is set.
		create.setSpacing(Math.max(n, bounds.height));
		create.attach(this.iconLabel, 0, 0);
		return composite2;
	}

	// the override text wins over the detail, the detail over the plain text
	private void updateLabel() {
		// Before createContent only the fields are set; createContent shows the text.
		if (this.textLabel == null) {
			return;
		}
		if (this.overrideText != null) {
			this.textLabel.setText(StringUtils.nullToEmpty(this.overrideText));
			this.iconLabel.setImage(this.warningIcon);
		}
		else if (this.detail != null) {
			this.textLabel.setText(StringUtils.nullToEmpty(this.detail));
			this.iconLabel.setImage(this.infoIcon);
		}
		else {
			this.textLabel.setText(StringUtils.nullToEmpty(this.text));
			this.iconLabel.setImage(null);
		}
	}
}
