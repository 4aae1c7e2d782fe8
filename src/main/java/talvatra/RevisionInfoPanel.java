package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.common.gui.PanelSetup;

/**
 * Dock panel with id "revision-info". It creates a LogPanel that uses a DefaultLinkHandler and
 * registers a listener for that panel on the owner's LogViewer, so the viewer's events drive what
 * the panel shows. It has no focus controls and no close button.
 */
class RevisionInfoPanel extends MultiComponentPanel {
    final LogWindow owner;

    RevisionInfoPanel(LogWindow owner, String id, String name, FocusManager focusManager) {
        super(id, name, focusManager);
        this.owner = owner;
    }

    @Override
    protected Control createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            PanelSetup builder = PanelSetup.create(parent);
            LogPanel logPanel = new LogPanel(builder.getParent());
            logPanel.setListener(new DefaultLinkHandler());
            // The listener comes from the subclass's createListener. Each call of createContent
            // registers another one; nothing here removes it.
            this.owner.loader.addListener(this.owner.createListener(logPanel));
            Composite content = builder.getContent();
            if (content == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return content;
            }
        }
    }

    @Override
    protected Set getFocusControls() {
        return Collections.emptySet();
    }

    @Override
    public boolean hasCloseButton() {
        return false;
    }
}
