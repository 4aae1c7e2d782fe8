/*
 * Holds the arguments for a cache location dialog and creates that dialog when DialogRunner asks
 * for it through createDialog. CacheLocationDialog.chooseLocation casts the result of getDialog
 * back to CacheLocationDialog, so createDialog must keep returning that type.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CacheLocationDialogFactory extends DialogRunner {
    final List candidates;
    final RepoUrl selected;
    final RepoUrl rootUrl;
    final RepoUrl url;
    final RepoUrl currentUrl;
    final boolean showWarning;
    final boolean skipHidden;
    final DialogDisplayer context;

    CacheLocationDialogFactory(final List candidates, final RepoUrl selected, @Nullable final RepoUrl rootUrl_, final RepoUrl currentUrl_, final RepoUrl url_, final boolean showWarning_, final boolean skipHidden_, final DialogDisplayer context_) {
        this.candidates = candidates;
        this.selected = selected;
        this.rootUrl = rootUrl_;
        this.url = url_;
        this.currentUrl = currentUrl_;
        this.showWarning = showWarning_;
        this.skipHidden = skipHidden_;
        this.context = context_;
    }

    @NotNull
    protected CacheLocationDialog createLocationDialog() {
        // The trailing null only selects the package-private constructor, and the dialog ignores
        // it. Each call builds a new dialog from the same stored arguments.
        final CacheLocationDialog dialog = new CacheLocationDialog(this.candidates, this.selected, this.rootUrl, this.currentUrl, this.url, this.showWarning, this.skipHidden, this.context, null);
        return dialog;
    }

    @Override
    @NotNull
    protected BaseDialog createDialog() {
        final CacheLocationDialog dialog = createLocationDialog();
        return dialog;
    }
}
