/*
 * Base class for source panels that edit a repository target together with a revision; subclasses
 * supply the model, the control, filtering and task running, while this class owns change
 * notification. Listeners added through addListener hear about changes only when a subclass calls
 * fireChanged. requireModel reads the model without making callers handle the checked proxy
 * exception.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.ChangeNotifier;

public abstract class AbstractSourcePanel implements EditorHandler {
    /**
     * Shared by every listener of this panel; fireChanged is the only place it is fired.
     */
    private final ChangeNotifier listeners = new ChangeNotifier();
    
    protected AbstractSourcePanel() {
    }
    
    public final void addListener( ChangeListener listener) {
        
        listeners.addListener(listener);
    }
    
    protected final void fireChanged() {
        
        // Passes this panel as the sender; DelegatingListener casts the sender to
        // AbstractSourcePanel, so the sender must be a panel.
        listeners.fire(this);
    }
    
    public abstract  RepositoryTarget getModel() throws ProxyConfigException;
    
    public abstract void setModel( RepositoryTarget baseLocation);
    
    public abstract void setSelectedPath( RepoUrl syncTarget, boolean allowRoot);
    
    public abstract void applyFilter( MnemonicBuilder filter);
    
    public abstract Control createControl( final ControlGroupList cleanUpEvents, final ControlGroupList localeChangeEvents, Composite parent, final RepoInfo actionContext);
    
    public abstract Long getRevision();
    
    public abstract void setRevision( Long value);
    
    public abstract RevisionSpec getUpdateTarget();
    
    public abstract void setUpdateTarget( RevisionSpec updateTarget);
    
    public abstract void setItems( List<RepositoryTarget> repositories);
    
    public abstract void runTask( EditorRunner context, ResultHandler handler);
    
    public abstract boolean isReady();
    
    public  @NotNull RepositoryTarget requireModel() {
        
        RepositoryTarget model;
        try {
            model = getModel();
        } catch (ProxyConfigException e) {
            // Rewrapped as the unchecked GraphError so callers need no throws clause.
            throw new GraphError(e);
        }
        
        return model;
    }
}
