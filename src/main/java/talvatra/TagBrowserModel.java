/*
 * Tag browser model for TagBrowserDialog that adds one extra action for removing branches. The
 * action is built from the dialog's model and branch menu, the source's repository and the
 * dialog's displayer, and a new one is made on each call.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

class TagBrowserModel extends TagBrowserModel2 {
    final TagBrowserSource source;
    final MessageEditorFactory context;
    final ContextConsumer filter;
    final TagBrowserDialog dialog;

    TagBrowserModel(TagBrowserDialog dialog, RepoUrl url, String title, boolean showRoot, TagBrowserSource parentSource, BranchTagFilter filterMode, EdtDispatchable dispatcher, DialogDisplayer displayer, TagBrowserSource source, MessageEditorFactory context, ContextConsumer filter) {
        super(url, title, showRoot, parentSource, filterMode, dispatcher, displayer);
        this.dialog = dialog;
        this.source = source;
        this.context = context;
        this.filter = filter;
    }

    @Override
    protected List getExtraActions() {
        RemoveBranchesAction action = new RemoveBranchesAction(this.dialog.model, this.dialog.model.getBranchMenu(), this.source.getRepo(), this.context, this.filter, this.dialog.getDisplayer());
        // The single action is returned in a list that cannot be modified.
        return Collections.singletonList(action);
    }
}
