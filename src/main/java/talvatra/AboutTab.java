/*
 * Builds an About dialog with a Credits tab, an Information tab and an optional Licensee tab. The
 * Credits tab shows the logo from perform(), and BadgeListener paints text over it on each repaint
 * through paintLines. That text is the licence summary at the top and the lines from getPath at
 * the bottom. The Information tab shows the version and build number, the build date, the settings
 * path and the Java runtime, with optional Upgrade and Reveal buttons. Subclasses supply the
 * image, the text lines, the licence formatting, the Licensee tab and the version info.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

public abstract class AboutTab extends DialogWithButtons {
	private final boolean showLicensee;
	/**
	 * Run by UpgradeCallback once the user confirms the upgrade dialog. When null, the Information
	 * tab gets no upgrade button at all.
	 */
	final Runnable upgradeAction;
	private final AppPaths settings;
	/**
	 * May be null: paintLines then draws no licence lines, and createContent adds no Licensee tab.
	 */
	private final License license;
	private final Callbacks settingsLocation;
	private final DateFormat dateFormat;

	protected AboutTab(final boolean showLicensee, final Runnable updater, final @NotNull AppPaths settings, final License license, final @NotNull Callbacks settingsLocation, final DateFormat dateFormat, final @NotNull DialogDisplayer displayer) {
		super(2144, displayer);
		this.showLicensee = showLicensee;
		this.upgradeAction = updater;
		this.settings = settings;
		this.license = license;
		this.settingsLocation = settingsLocation;
		this.dateFormat = dateFormat;
	}

	@Override
	@NotNull
	protected final Control createContent(final @NotNull Composite parent) {
		final TabFolder tabFolder = WidgetFactory.createTabFolder(parent);
		this.addLogo(WidgetFactory.addTab(tabFolder, "Credits"));
		this.addInformationTab(WidgetFactory.addTab(tabFolder, "Information"));
		// The Licensee tab needs both the flag and a non-null licence.
		if (showLicensee && license != null) {
			this.addLicenseTab(license, dateFormat, WidgetFactory.addTab(tabFolder, "Licensee"));
		}
		return tabFolder;
	}

	@SuppressWarnings({"MethodMayBeStatic"})
	protected int[] getColorIndexes() {
		return new int[]{SWT.COLOR_WHITE};
	}

	@SuppressWarnings({"UnnecessaryLocalVariable"})
	private void addLogo(final @NotNull Composite parent) {
		final Image image = this.perform();
		final Label logo = new Label(parent, SWT.NONE);
		logo.setImage(image);
		// The text is drawn on every Paint event instead of being baked into the image.
		logo.addListener(SWT.Paint, new BadgeListener(this, image));
	}

	protected abstract Image perform();

	/**
	 * Draws the text layer shifted by the given offsets, so BadgeListener can call it once per
	 * outline pass and once for the main pass. The licence lines sit at the top left, two lines
	 * apart by font height. The getPath lines are anchored to the bottom, so their count decides
	 * where they start.
	 */
	final void paintLines(final GC gc, final Color fg, final int imageHeight, final int yOffset, final int xOffset) {
		gc.setForeground(fg);
		final int scale = SwtUtils.getDpiFactorOf(this.getShell());
		final FontMetrics fontMetrics = gc.getFontMetrics();
		int x = (9 * scale) + xOffset;
		int y = (9 * scale) + yOffset;
		if (license != null) {
			this.drawText(this.formatLicense(license, dateFormat), x, y, gc);
			final Date freeUntil = this.license.getFreeUpdatesUntil();
			if (freeUntil != null) {
				this.drawText("Free Updates until " + dateFormat.format(freeUntil), x, y + fontMetrics.getHeight(), gc);
			}
		}
		final List lines = this.getPath();
		// Example: with scale 1, font height 12 and three lines, y = 306 - 5*12 = 246. The lines
		// are drawn at 246, 258 and 270, leaving two line heights free above 306.
		y = (306 * scale) - (lines.size() + 2) * fontMetrics.getHeight() + yOffset;
		for (String line : (List<String>) lines) {
			this.drawText(line, x, y, gc);
			y += fontMetrics.getHeight();
		}
	}

	protected abstract List getPath();

	protected abstract String formatLicense(License license, DateFormat dateFormat);

	private void drawText(final String s, final int x, final int y, final GC gc) {
		// The true flag draws the text with a transparent background, so the logo shows between
		// the glyphs.
		gc.drawString(s, x, y, true);
	}

	private void addInformationTab(final @NotNull Composite parent) {
		final FormBuilder formBuilder;
		final Composite container = WidgetFactory.createCompositeWithOutline(parent);
		VersionInfo v = this.getVersionInfo();
		Integer installedBuild;
		// A failed read is logged and leaves installedBuild null. That only turns off the mismatch
		// check; the tab still opens.
		try {
			installedBuild = Bootstrap.readBuildInfoFrom(Bootstrap.getInstallRoot()).getBuildNumber();
		} catch (IOException ioex) {
			Loggers.getLogger("about.dlg").error("Could not read installation build number", ioex);
			installedBuild = null;
		}
		StringBuilder versionLabel = new StringBuilder();
		versionLabel.append(v.getVersion()).append(" #");
		boolean mismatch = false;
		Integer buildNumber = v.getBuildNumber();
		// Example: version 3.1, build 420 and installed build 415 give "3.1 #420, installed: #415"
		// and set mismatch. Without a build number the label is "3.1 #dev" and mismatch stays
		// false.
		if (buildNumber != null) {
			versionLabel.append(buildNumber.toString());
			if (installedBuild != null && installedBuild.intValue() != buildNumber.intValue()) {
				mismatch = true;
				versionLabel.append(", installed: #");
				versionLabel.append(installedBuild);
			}
		} else {
			versionLabel.append("dev");
		}
		final LabeledTextField version = LabeledTextField.createSizedWithText("Version", versionLabel.toString(), container);
		Button upgradeButton = null;
		if (upgradeAction != null) {
			final ToolButton upgradeScriptTool = new UpgradeAction(this, Icons3.getEditorChooser(), "Upgrade Installation", v, buildNumber);
			// Without a mismatch the button is still shown, but it stays disabled unless the debug
			// menu is on.
			upgradeScriptTool.setEnabled(mismatch || Debug.isDebugMenuEnabled());
			upgradeButton = upgradeScriptTool.createButton(container);
		}
		final LabeledTextField buildDate = LabeledTextField.createSizedWithText("Build Date", this.dateFormat.format(v.getBuildDate()), container);
		File settingsDir = this.settings.getSettingsDir().getAbsoluteFile();
		final LabeledTextField settingsDirection = LabeledTextField.createSizedWithText("Settings Path", PathAliases.resolveFile(settingsDir), container);
		RevealErrorHandler revealer = new RevealErrorHandler(this, this.settingsLocation);
		Button revealButton = null;
		// The Reveal button is created only when revealer.isAvailable() holds, and the layout
		// below checks for it.
		if (revealer.isAvailable()) {
			revealButton = new RevealAction(this, Icons3.getEditorFileChooser(), "Reveal", revealer, settingsDir).createButton(container);
		}
		formBuilder = FormBuilder.create(container);
		// The columns: labels, a gap, the fields, which take the width, a gap and the buttons.
		formBuilder.addColumn();
		formBuilder.addGapColumn();
		formBuilder.addFillColumn();
		formBuilder.addGapColumn();
		formBuilder.startRow();
		formBuilder.endRow();
		formBuilder.addSpacing();
		formBuilder.endRow();
		formBuilder.startRow();
		if (upgradeButton != null) {
			formBuilder.finishRowWithButton();
		} else {
			formBuilder.finishRow();
		}
		// A field with a button beside it spans one column; without a button it spans three and
		// takes that space too.
		formBuilder.place(version, formBuilder.getCurrentRow(), 0, 1, (upgradeButton != null) ? 1 : 3);
		formBuilder.finishRowWithButton();
		if (upgradeButton != null) {
			// This runs after finishRowWithButton has already advanced the rows, so the row is
			// counted back from getRowCount(). Reordering the builder calls above changes which
			// row the button lands in.
			formBuilder.place(upgradeButton, formBuilder.getRowCount() - 2, 4, 3, 1, false, false, false, false);
		}
		formBuilder.place(buildDate, formBuilder.getCurrentRow(), 0, 1, 3);
		formBuilder.finishRowWithButton();
		formBuilder.place(settingsDirection, formBuilder.finishRow(), 0, 1, (revealButton != null) ? 1 : 3);
		formBuilder.finishRowWithButton();
		if (revealButton != null) {
			formBuilder.place(revealButton, formBuilder.getRowCount() - 2, 4, 1, 1, false, false, false, false);
		}
		// Shows the runtime version, followed in brackets by the Java home path passed through the
		// default path aliases.
		final LabeledTextField javaDirection = LabeledTextField.createSizedWithText("Java Version", Settings.getSystemProperty("java.runtime.version") + " (" + PathAliases.createDefault().resolve(Settings.getSystemProperty("java.home")) + ")", container);
		formBuilder.place(javaDirection, formBuilder.getCurrentRow(), 0, 1, 3);
		// The height the tab has beyond the fields goes below them.
		formBuilder.addFillRow();
	}

	protected abstract void addLicenseTab(License license, DateFormat dateFormat, final @NotNull Composite parent);

	protected abstract VersionInfo getVersionInfo();
}
