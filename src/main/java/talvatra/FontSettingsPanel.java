/*
 * Settings page that edits a font family and size and shows a live preview. createControl must run
 * first: it builds both combos, fills them with sorted system families and sizes 6 to 40, and
 * creates the preview text. showSettings loads values into the combos and saveSettings validates
 * them and writes them back. Each combo change re-saves into a private FontSettings copy and
 * rebuilds the preview font. The panel owns that font and disposes it when it is replaced or when
 * the preview widget is disposed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.miratra.app.gui.WidgetFactory;

public final class FontSettingsPanel implements EditorValueListener, PageContent {
	/**
	 * Scratch copy that updatePreview writes the current input into; it is never the caller's
	 * settings object.
	 */
	private final FontSettings settings = new FontSettings();

	private ComboInput fontCombo;
	private ComboTextInput sizeCombo;
	private Text previewText;
	private Font previewFont;
	/**
	 * True while showSettings fills the combos, so any change callbacks arriving meanwhile are
	 * ignored.
	 */
	private boolean updating;

	@Override
	public void editorChanged(final Editor editor) {
		if (editor == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (updating) return;
		updatePreview();
	}

	public void showSettings(final FontSettings settings) {
		updating = true;
		try {
			settings.ensureDefaultFont(previewText.getDisplay());
			final String family = settings.getFontFamily();
			// If no family list was filled in, the stored family becomes the only item so the
			// combo can still show it.
			if (fontCombo.getItemCount() == 0) fontCombo.setItems(Collections.singletonList(family));
			fontCombo.setText(family);
			sizeCombo.selectItem(String.valueOf(settings.getFontSize()));
		} finally {
			updating = false;
		}
		// Runs after finally has cleared the flag, so the preview is rebuilt once from the newly
		// shown values.
		updatePreview();
	}

	public void saveSettings(final FontSettings settings) throws ProxyConfigException {
		int fontSizeValue;
		try {
			// A blank or non-numeric size raises NumberFormatException, which is reported as a
			// config error on the size combo.
			fontSizeValue = Integer.parseInt(sizeCombo.getValueOrEmpty());
		} catch (NumberFormatException ex) {
			throw new ProxyConfigException(sizeCombo, "Please enter a " + SettingsLabels.getFontSizeDescription() + " in the range from " + 6 + " to " + 40 + ".");
		}
		if (!Ranges.isInRangeLong(6, fontSizeValue, 40)) {
			throw new ProxyConfigException(sizeCombo, "The entered " + SettingsLabels.getFontSizeDescription() + " is not within the range from " + 6 + " to " + 40 + ".");
		}

		// The family is taken as typed. Nothing is written unless the size passed both checks, so
		// a failing save leaves the settings unchanged.
		settings.setFontFamily(fontCombo.getText());
		settings.setFontSize(fontSizeValue);
	}

	public Composite createControl(Composite parent) {
		final Composite composite = WidgetFactory.createCompositeWithOutline(parent);

		fontCombo = new ComboInput(SettingsLabels.getFontFamilyLabel(), composite);
		final ArrayList families = new ArrayList(FontSettings.listFontFamilies(composite.getDisplay()));
		Collections.sort(families, Comparators.FAMILY_ORDER);
		fontCombo.setItems(families);

		sizeCombo = new ComboTextInput(SettingsLabels.getFontSizeLabel(), composite);
		sizeCombo.initialize();
		// every size up to 20, only even sizes above
		for(int i = 6, j = 40; i <= j;) {
			sizeCombo.addItem(String.valueOf(i));
			// After 20 is added, i becomes 21 and then 22, so from there each pass steps by two: 6
			// to 20, then 22, 24, ..., 40.
			if (++i > 20) i++;
		}

		previewText = new Text(composite, SWT.BORDER | SWT.MULTI);
		previewText.setText(buildSampleText());
		// Ties disposal of the preview font to the lifetime of the preview widget.
		previewText.addListener(SWT.Dispose, new PanelDisposeListener(this));

		fontCombo.setChangeListener(this);
		sizeCombo.setChangeListener(this);

		{
			final FormBuilder builder = FormBuilder.of(composite);
			builder.nextRow();
			builder.nextColumn();
			builder.fillRow();
			builder.fillColumn();
			builder.nextRow();
			builder.nextColumn();
			builder.nextRow();
			builder.margin();
			builder.gap();
			builder.margin();
			builder.grab();
			builder.done();

			builder.add(fontCombo, 0, 0);
			builder.add(sizeCombo, 0, 4);
			builder.add(LabelFactory.createLabel(SettingsLabels.getPreviewLabel(), composite), 2, 0, 1, 7, false, true, false, false);
			builder.add(previewText, 4, 0, 1, 7);
		}


		return composite;
	}

	@Override
	public String getTitle() {
		return "Text Font";
	}

	@Override
	public void prepare(final MnemonicBuilder builder) {
		fontCombo.setValue(builder);
		sizeCombo.setValue(builder);
	}

	private void updatePreview() {
		try {
			// Uses the same validation as a real save, but writes into the panel's own copy.
			saveSettings(settings);
		} catch (ProxyConfigException ex) {
			/* Invalid input: keep the current preview. */
			return;
		}

		final Font font = settings.createFont(previewText.getDisplay());
		// The new font is installed before the old one is disposed, so the widget never holds a
		// disposed font.
		previewText.setFont(font);
		disposePreviewFont();
		previewFont = font;
	}

	final void disposePreviewFont() {
		if (previewFont == null) return;
		previewFont.dispose();
		previewFont = null;
	}

	private String buildSampleText() {
		final StringBuilder builder = new StringBuilder();
		for(char i = 32; i < 128; i++) {
			// Codes 32 to 127 are appended, with a newline before each multiple of 16 except the
			// first, giving six rows of 16 (32-47, 48-63, ..., 112-127).
			if ((i & 15) == 0 && builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(i);
		}
		return builder.toString();
	}
}
