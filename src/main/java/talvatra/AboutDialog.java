/*
 * Fills the shared About tab layout with this build's data: the splash image, a single path line
 * made of the product name and the display version, the licence label, and a licence tab listing
 * the licensee's name, address and email. The build object doubles as the version info, and
 * whether an expiry is shown follows the licence.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The program's About dialog: the splash image with the licence and the build's name drawn on it,
 * the build's version, and the licensee.
 */
final class AboutDialog extends AboutTab {
    @NotNull
    private final BuildInfo build;

    AboutDialog(@NotNull BuildInfo build, @NotNull License license, @NotNull AppPaths paths, @NotNull Callbacks callbacks, @NotNull DialogDisplayer displayer) {
        // The expiry flag comes from the licence, and the date format is the one that
        // LicenseLocator holds statically.
        super(license.hasExpiry(), null, paths, license, callbacks, LicenseLocator.dateFormat, displayer);
        this.build = build;
        setTitle(AboutTexts.getAbout());
    }

    @Override
    protected Image perform() {
        return AppIcons.getSplash();
    }

    @Override
    protected List getPath() {
        // A single line, for example the product name followed by a space and the build's display
        // version.
        return Collections.singletonList(BuildInfo2.getName() + " " + build.getDisplayVersion());
    }

    @Override
    protected String formatLicense(License license, DateFormat dateFormat) {
        return license.getLabel(false);
    }

    @Override
    protected void addLicenseTab(License license, DateFormat dateFormat, @NotNull Composite parent) {
        final Composite container = WidgetFactory.createCompositeWithOutline(parent);
        final FormBuilder form = FormBuilder.create(container);
        form.addFillColumn();
        // A missing licence field shows as empty text; each field takes a row in the single fill
        // column, with gap rows between the fields.
        form.place(LabeledTextField.createSizedWithText("Name", StringUtils.nullToEmpty(license.getName()), container), form.addRow(), 0);
        form.addGapRow();
        form.place(LabeledTextField.createSizedWithText("Address", StringUtils.nullToEmpty(license.getAddress()), container), form.addRow(), 0);
        form.addGapRow();
        form.place(LabeledTextField.createSizedWithText("Email", StringUtils.nullToEmpty(license.getEmail()), container), form.addRow(), 0);
    }

    @Override
    protected VersionInfo getVersionInfo() {
        return build;
    }
}
