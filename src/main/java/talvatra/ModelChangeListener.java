package talvatra;

import com.miratra.app.gui.ChangeListener;

class ModelChangeListener implements ChangeListener<AbstractSourcePanel> {
    final TrunkBranchTagPanel owner;

    ModelChangeListener(TrunkBranchTagPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onModelChanged(AbstractSourcePanel panel) {
        this.owner.fireChanged();
    }
}
