/*
 * Label text naming the current revision and selected node, rebuilt from the controller on each
 * refresh. createControl must run before refresh, since it creates the label and registers this
 * object as a listener on the picker's status panel.
 */
package talvatra;

import com.miratra.app.gui.TextLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RevisionLabel implements ChangeListener10 {
    private final RepositoryController context;
    private TextLabel label;

    public RevisionLabel(@NotNull RepositoryController paramRepositoryController) {
        this.context = paramRepositoryController;
    }

    public void refresh() {
        updateText();
    }

    public Control createControl(Composite paramComposite) {
        this.label = new TextLabel(paramComposite);

        this.context.getPicker().getStatusPanel().addListener(this);
        updateText();

        return this.label.getControl();
    }

    private void updateText() {
        StringBuilder localStringBuilder = new StringBuilder();

        Long localLong = this.context.getRevision();
        // Null revision shows HEAD. For example, revision 42 gives "Revision 42", followed by " of
        // " and the formatted URL when a node is selected.
        if (localLong == null)
            localStringBuilder.append("HEAD");
        else {
            localStringBuilder.append("Revision ");
            localStringBuilder.append(localLong);
        }
        BrowserNode localBrowserNode = this.context.getPicker().getStatusPanel().getSelectedNode();
        // Without a selected node only the revision part is shown.
        if (localBrowserNode != null) {
            RepoUrl localSvnUrl = this.context.getUrl().resolve(localBrowserNode.getPath());

            localStringBuilder.append(" of ");
            localStringBuilder.append(PathFormatter.DEFAULT.format(localSvnUrl));
        }

        this.label.setText(localStringBuilder.toString());
    }
}
