/*
 * A tool button that holds only its owning path field and, when clicked, runs that field's browse
 * dialog.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

/**
 * Browse button that opens the repository browser for its owning field.
 */
class RepositoryBrowseButton extends ToolButton {

    final AbstractRepositoryPathField owner;

    RepositoryBrowseButton(AbstractRepositoryPathField field, Image image, String text) {
        super(image, text);
        owner = field;
    }

    @Override
    protected void onClick() {
        owner.runBrowseDialog();
    }

}
