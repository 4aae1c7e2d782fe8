/*
 * Hosts a PropertiesPanel for one item's properties. createContent builds the panel's control and
 * registers the panel's model listener with the session's authentication source. onDisposed
 * removes that listener, so it lives as long as the dialog. getSelectedItems forwards to the
 * panel.
 */
package talvatra;

import java.util.Collection;

import com.miratra.common.gui.SettingsListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class PropertyEditorDialog extends StandardDialog {
    private final PropertiesPanel panel;
    private final SvnContext2 session;
    private SettingsListener listener;

    public PropertyEditorDialog(@NotNull String displayName, InputStreamSource source, @NotNull Collection collection, @NotNull NodeType client, @NotNull StatusTarget context, boolean editable, @NotNull DialogDisplayer displayer) {
        super(2160, displayer);
        this.session = context;
        this.panel = new PropertiesPanel(collection, displayName, source, client, context, editable, displayer);
        this.setTitle(PropertyDialogStrings.getEditPropertiesTitle(displayName));
        this.loadSizeStateWithDefault("properties.edit", 770, context.getRepositoryAccess().getBounds());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite composite) {
        Control control = this.panel.createControl(composite);
        // The listener field is only set here, so onDisposed relies on createContent having run
        // first.
        this.listener = this.panel.createModelListener();
        this.session.getAuthentication().addListener(this.listener);
        return control;
    }

    @Override
    protected void onDisposed() {
        super.onDisposed();
        this.session.getAuthentication().removeListener(this.listener);
    }

    public Collection getSelectedItems() {
        return this.panel.getSelectedItems();
    }
}
