package talvatra;

import org.eclipse.swt.graphics.Image;

/**
 * Browse button that opens the repository browser for its owning field.
 */
class BrowseAction2 extends ToolButton {

    final AbstractRepositoryPathField owner;

    BrowseAction2(AbstractRepositoryPathField field, Image image, String text) {
        super(image, text);
        owner = field;
    }

    @Override
    protected void onClick() {
        owner.runBrowseDialog();
    }

}
