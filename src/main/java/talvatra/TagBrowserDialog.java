/*
 * Hosts the tag browser. The constructor builds a TagBrowserModel over branches and tags, restores
 * the saved size under the "tagBrowser" key and sets the title. createContent lets the model build
 * the content, and onOpened loads the tree.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class TagBrowserDialog extends DialogWithButtons {
    final TagBrowserModel2 model;

    public TagBrowserDialog(RepoUrl url, String title, TagBrowserSource source, ContextConsumer filter, MessageEditorFactory editorFactory, @NotNull DialogDisplayer displayer) {
        super(2160, displayer);
        // super must run first in Java, so the displayer reaches the superclass before this null
        // check runs.
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            // The same source is passed twice, once as the parent source and once as the source.
            this.model = new TagBrowserModel(this, url, title, true, source, BranchTagFilter.BRANCHES_AND_TAGS, new DisposableEdtDispatcher(this), displayer, source, editorFactory, filter);
            this.loadSizeState("tagBrowser", source.getFilters().getBounds());
            this.setTitle(TagBrowserStrings.getTitle());
        }
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Control control = this.model.createControl(parent);
            if (control == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return control;
            }
        }
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        // The tree is loaded once the dialog has opened; an already shown tree is not reloaded.
        this.model.refresh(false);
    }
}
