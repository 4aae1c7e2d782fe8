/*
 * Reports every change from the embedded revision chooser as a change of the owning panel.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class ModelChangeListener implements ChangeListener<AbstractSourcePanel> {
    final TrunkBranchTagPanel owner;

    ModelChangeListener(TrunkBranchTagPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changed(AbstractSourcePanel panel) {
        this.owner.fireChanged();
    }
}
