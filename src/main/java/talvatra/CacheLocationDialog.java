/*
 * Asks the user where a log cache should be created: for the whole repository, for one module, or
 * not at all. chooseLocation works out the module URLs to offer and the one to preselect, and it
 * may return without showing a dialog. Otherwise it builds the dialog through
 * CacheLocationDialogFactory and reads back the field that performOk fills. createContent lays out
 * the option buttons, and it ties each button's detail controls to that button through enablement
 * rules.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.MessageLabels;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class CacheLocationDialog extends MessageDialog {
    /**
     * Read once when the class loads. When true, the dialog is skipped whenever a location can be
     * preselected.
     */
    private static final boolean skipDialog = Settings.getBoolean("cache.skipDialog", false);
    /**
     * Module URLs offered in the combo, one for each ancestor of the branch path other than the
     * repository root.
     */
    private final List candidates;
    private final RepoUrl selected;
    private final RepoUrl rootUrl;
    private final RepoUrl url;
    private final boolean showWarning;
    private final boolean skipHidden;
    /**
     * True when the relevant URL equals the root location. In that case the note discouraging a
     * partial cache is shown under the module option.
     */
    private final boolean sameAsRoot;
    private ButtonBinding wholeRepoButton;
    private ButtonBinding moduleButton;
    private GroupField locationCombo;
    /**
     * Set only by performOk. It stays null when the skip option was chosen, and chooseLocation
     * returns it as it stands.
     */
    private RepoUrl result;

    /**
     * Returns the chosen cache URL, or null when the user chose to skip the cache. It throws
     * CancelledException when no dialog comes back from the factory.
     */
    @Nullable
    public static RepoUrl chooseLocation(
            final RepoUrl branchRoot,
            @Nullable final RepoUrl rootUrl,
            @NotNull final RepoUrl rootLocation,
            final RepoUrl relevant,
            final boolean showWarning,
            final boolean skipHidden,
            final DialogDisplayer displayer
    ) throws CancelledException {
        // The branch root must lie below the relevant URL (the repository root), otherwise the
        // relative path is null and this fails.
        final RepositoryPath branchPath = Log2.requireNonNull(branchRoot.getRelativePath(relevant));
        Log2.assertTrue(relevant.covers(rootLocation));

        // The candidates and the preselected URL are computed before the early returns, because
        // both shortcuts depend on them.
        final List candidates = collectLocations(branchPath, relevant);
        final RepoUrl selected = resolveLocation(rootUrl, relevant, branchPath, rootLocation);

        // With nothing to offer as a module, no skip option and no warning, the whole repository
        // is the only real choice, so it is returned without asking.
        if (candidates.isEmpty() && skipHidden && !showWarning) {
            return relevant;
        }
        // This shortcut applies only when resolveLocation produced a URL. Otherwise the dialog is
        // shown anyway.
        if (skipDialog && selected != null) {
            return selected;
        }

        final CacheLocationDialog dialog = (CacheLocationDialog) new CacheLocationDialogFactory(
                candidates,
                selected,
                rootUrl,
                rootLocation,
                relevant,
                showWarning,
                skipHidden,
                displayer
        ).getDialog();
        if (dialog == null) {
            throw new CancelledException();
        }
        return dialog.result;
    }

    private CacheLocationDialog(
            @NotNull final List candidates,
            final RepoUrl selected,
            @Nullable final RepoUrl rootUrl,
            @NotNull final RepoUrl currentUrl,
            @NotNull final RepoUrl url,
            final boolean showWarning,
            final boolean skipHidden,
            @NotNull final DialogDisplayer displayer
    ) {
        // The message shown depends on skipHidden: the first-use text when the skip option is
        // hidden, and the "speeds up" text otherwise.
        super(2160, CacheMessages.getSelectLocationMessage(), CacheMessages.getNoCacheMessage(skipHidden), displayer);

        // The order of arguments is chooseLocation's rootLocation passed as currentUrl and
        // relevant passed as url, so this compares those two.
        this.sameAsRoot = url.equals(currentUrl);
        this.candidates = candidates;
        this.selected = selected;
        this.rootUrl = rootUrl;
        this.url = url;
        this.showWarning = showWarning;
        this.skipHidden = skipHidden;

        setTitle(CacheMessages.getTitle());

        getOkAction().setText(CacheMessages.getCreateCacheButton());
    }

    // Entry point for CacheLocationDialogFactory, which cannot reach the private constructor.
    CacheLocationDialog(
            final List candidates,
            final RepoUrl selected,
            final RepoUrl rootUrl,
            final RepoUrl currentUrl,
            final RepoUrl url,
            final boolean showWarning,
            final boolean skipHidden,
            final DialogDisplayer displayer,
            final CacheLocationDialogFactory factory
    ) {
        this(candidates, selected, rootUrl, currentUrl, url, showWarning, skipHidden, displayer);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull final Composite parent) {
        final Composite composite = WidgetFactory.createCompositeWithOutline(parent);

        final com.miratra.app.gui.ButtonStyler buttonStyler = new ButtonStyler();

        this.wholeRepoButton = new ButtonBinding(
                CacheMessages.getWholeRepositoryOption(),
                buttonStyler,
                composite
        );

        final LabeledTextField textInput = LabeledTextField.createSized(null, composite);
        textInput.setText(this.url.toDisplayString());
        // The label wrap width scales with screen density. For example, a DPI factor of 2 gives
        // 800.
        final int wrapWidth = 400 * SwtUtils.getDpiFactorOf(composite);

        final Control warningLabel = this.showWarning
                ? MessageLabels.create(
                CacheMessages.getLargeRepositoryWarning(),
                SwtThreads.getHandler().getWarningColor(),
                wrapWidth,
                composite)
                : null;

        this.moduleButton = new ButtonBinding(
                CacheMessages.getModuleOnlyOption(),
                buttonStyler,
                composite
        );
        // With no candidates, the module option cannot be chosen at all.
        this.moduleButton.setEnabled(this.candidates.size() > 0);

        this.locationCombo = new CacheLocationCombo(this, null, composite);
        this.locationCombo.setItems(this.candidates);
        // The preselection is applied only when it is one of the offered items. Otherwise the
        // combo keeps its default.
        if (this.candidates.size() > 0 && this.candidates.contains(this.selected)) {
            this.locationCombo.setSelected(this.selected);
        }

        // The partial-cache note appears only when a root URL was given, the large-repository
        // warning is off, and the relevant URL equals the root location.
        final Control warning = this.rootUrl != null && !this.showWarning
                ? (this.sameAsRoot
                ? MessageLabels.create(
                CacheMessages.getPartialCacheNote(),
                SwtThreads.getHandler().getWarningColor(),
                wrapWidth,
                composite
        )
                : null)
                : null;

        final ButtonBinding skipButton = this.skipHidden
                ? null
                : new ButtonBinding(
                CacheMessages.getSkipCacheOption(),
                buttonStyler,
                composite
        );

        // Default choice: when the warning is shown, the module option is preferred, then the skip
        // option. The whole-repository option is chosen in every other case.
        if (this.showWarning && this.candidates.size() > 0) {
            this.moduleButton.select();
        } else if (this.showWarning && skipButton != null) {
            skipButton.select();
        } else {
            this.wholeRepoButton.select();
        }

        // Each rule ties a control's enabled state to an option button. The URL text and the
        // warning follow the whole-repository button, while the combo and the note follow the
        // module button.
        EnablementController.forItem(
                this.wholeRepoButton,
                EnablementController.editorRule(textInput)
        );
        if (warningLabel != null) {
            EnablementController.forItem(
                    this.wholeRepoButton,
                    EnablementController.controlRule(warningLabel)
            );
        }
        EnablementController.forItem(
                this.moduleButton,
                EnablementController.controlRule(this.locationCombo.getComponent())
        );
        if (warning != null) {
            EnablementController.forItem(
                    this.moduleButton,
                    EnablementController.controlRule(warning)
            );
        }

        this.wholeRepoButton.setValue(dialogState);
        this.moduleButton.setValue(dialogState);
        if (skipButton != null) {
            skipButton.setValue(dialogState);
        }

        // Each option button sits on its own line, and its detail controls sit on the lines below
        // it in the next column. The skip section is added only when that button exists.
        final FormBuilder b = FormBuilder.create(composite);
        b.begin();

        b.beginGrid();
        b.add(this.wholeRepoButton, b.column(), 0, 1, 2);
        b.nextLine();
        b.add(textInput.getTextWidget(), b.column(), 1);
        if (warningLabel != null) {
            b.nextLine();
            b.add(warningLabel, b.column(), 1);
        }

        b.nextSection();
        b.add(this.moduleButton, b.column(), 0, 1, 2);
        b.nextLine();
        b.add(this.locationCombo.getControl(), b.column(), 1);
        if (warning != null) {
            b.nextLine();
            b.add(warning, b.column(), 1);
        }

        if (skipButton != null) {
            b.nextSection();
            b.add(skipButton, b.column(), 0, 1, 2);
        }

        return composite;
    }

    @Override
    protected void performOk() {
        // The buttons are checked in the same order they are laid out. If neither of the first two
        // is checked, the skip option was chosen and the result is null.
        if (this.wholeRepoButton.isChecked()) {
            this.result = this.url;
        } else if (this.moduleButton.isChecked()) {
            this.result = (RepoUrl) this.locationCombo.getSelected();
        } else {
            this.result = null;
        }
        super.performOk();
    }

    /**
     * Picks the URL to preselect. The base path is the root URL's path below relevantUrl when a
     * root is given, and branchPath otherwise. Example: with relevant /repo, no root and branch
     * path trunk/mod, the resolved URL is /repo/trunk/mod. It is returned when alignmentUrl
     * /repo/trunk covers it; otherwise alignmentUrl itself is returned.
     */
    @Nullable
    private static RepoUrl resolveLocation(
            @Nullable final RepoUrl rootUrl,
            final RepoUrl relevantUrl,
            final RepositoryPath branchPath,
            @NotNull final RepoUrl alignmentUrl) {
        final RepositoryPath rootPath;
        if (rootUrl != null) {
            final RepositoryPath relativePath = rootUrl.getRelativePath(relevantUrl);
            if (relativePath == null) {
                // A root that does not lie below the relevant URL means the caller broke its
                // contract.
                throw new BugException(rootUrl + " " + relevantUrl + " " + branchPath + " " + alignmentUrl);
            }
            rootPath = Log2.requireNonNull(relativePath);
            // The branch must lie at or below the chosen root path.
            Log2.assertTrue(branchPath.relativeTo(rootPath) != null);
        } else {
            rootPath = branchPath;
        }

        final RepoUrl resolvedAndTruncatedUrl = relevantUrl.resolve(rootPath);
        return alignmentUrl.covers(resolvedAndTruncatedUrl)
                ? resolvedAndTruncatedUrl
                : alignmentUrl;
    }

    /**
     * Resolves each ancestor path against relevantUrl, keeping the order the ancestors come back
     * in.
     */
    private static List collectLocations(final RepositoryPath branchPath, final RepoUrl relevantUrl) {
        final List paths = RepositoryPaths.getAncestors(branchPath);
        // The repository root is removed because it is already offered as the whole-repository
        // option. This needs getAncestors to return a list that can be modified.
        paths.remove(RepositoryPath.root);
        final List result = new ArrayList();
        for (final Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
            final RepositoryPath path = (RepositoryPath) iterator.next();
            result.add(relevantUrl.resolve(path));
        }
        return result;
    }
}
