/*
 * Forwards the calls of an ActionContext to another context given at construction, so subclasses
 * can replace a few answers and inherit the rest. Methods marked @NotNull check the delegate's
 * result and throw IllegalStateException on null, while the others pass null through. The
 * interface's default methods are not forwarded one by one but resolve through these overrides.
 * For example, getDialogs calls getSettings, and getSelection reaches getChangeEvent, so a
 * subclass that overrides one of these changes every alias built on it.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class DelegatingContext implements ActionContext {
    /**
     * Never null; the constructor rejects null with IllegalArgumentException before any call can
     * reach it.
     */
    private final ActionContext delegate;

    @Override
    public Workspace getWorkspace() {
        return this.delegate.getWorkspace();
    }

    public DelegatingContext(@NotNull ActionContext delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        this.delegate = delegate;
    }

    @Override
    public SessionSource getOutput() {
        return this.delegate.getOutput();
    }

    /**
     * The read-only check, session, policy and capabilities defaults of ActionContext all resolve
     * to this override.
     */
    @Override
    public Expirable getExpirable() {
        return this.delegate.getExpirable();
    }

    @Override
    public ActionState getActionState() {
        return this.delegate.getActionState();
    }

    @Override
    public AcceleratorSettings getAcceleratorSettings() {
        return this.delegate.getAcceleratorSettings();
    }

    /**
     * getServiceRegistry defaults to getServices, so both names answer from the delegate.
     */
    @Override
    public ServiceRegistry getServices() {
        return this.delegate.getServices();
    }

    /**
     * The executor, command runner, runner and UI context defaults of ActionContext come through
     * here, so they share this null check.
     */
    @Override
    public @NotNull RunnableManager getRepositoryTree() {
        RunnableManager manager = this.delegate.getRepositoryTree();

        if (manager == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return manager;
        }
    }

    @Override
    public @NotNull DialogDisplayer getSettings() {
        DialogDisplayer r = this.delegate.getSettings();

        if (r == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return r;
        }
    }

    /**
     * getItemRoot defaults to create, so an item root asked for under either name comes from the
     * delegate's create.
     */
    @Override
    public @NotNull ItemRoot create(RunContext spec) {
        ItemRoot t = this.delegate.create(spec);

        if (t == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return t;
        }
    }

    @Override
    public @NotNull List getChildren() {
        List list = this.delegate.getChildren();

        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return list;
        }
    }

    /**
     * The left view must be non-null, while getRightView below passes a null through.
     */
    @Override
    public @NotNull NodeFactory getLeftView() {
        NodeFactory view = this.delegate.getLeftView();

        if (view == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return view;
        }
    }

    @Override
    public NodeFactory getRightView() {
        return this.delegate.getRightView();
    }

    /**
     * getCallbacks defaults to this, so the callbacks are the delegate's status table.
     */
    @Override
    public @NotNull Callbacks getStatusTable() {
        Callbacks k = this.delegate.getStatusTable();

        if (k == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return k;
        }
    }

    /**
     * Forwards to the delegate's getClientContext rather than to getTarget, which the interface
     * default would use; getClientSettings also lands here.
     */
    @Override
    public @NotNull ClientContext2 getClientContext() {
        ClientContext2 clientContext = this.delegate.getClientContext();

        if (clientContext == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return clientContext;
        }
    }

    @Override
    public ClientContext getTarget() {
        return this.delegate.getTarget();
    }

    @Override
    public LocatorConfig getLocatorConfig() {
        return this.delegate.getLocatorConfig();
    }

    /**
     * The selection, project state and tree defaults of ActionContext all resolve to this call.
     */
    @Override
    public ProjectState getChangeEvent() {
        return this.delegate.getChangeEvent();
    }

    @Override
    public ChangeSetStore getChangeSetStore() {
        return this.delegate.getChangeSetStore();
    }

    @Override
    public PathMatcher getPathMatcher() {
        return this.delegate.getPathMatcher();
    }

    @Override
    public RepoUrl resolveUrl(RepoUrl url) {
        return this.delegate.resolveUrl(url);
    }

    @Override
    public TextOutput getTextOutput() {
        return this.delegate.getTextOutput();
    }

    @Override
    public void execute(CommandExecutor executor, RunContext spec) {
        this.delegate.execute(executor, spec);
    }

    /**
     * getNotifier defaults to this, so the refresh manager told about merges is the delegate's.
     */
    @Override
    public @NotNull RefreshManager3 getSelectionModel() {
        RefreshManager3 o = this.delegate.getSelectionModel();

        if (o == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return o;
        }
    }

    @Override
    public @NotNull EntryListProvider getUndoManager() {
        EntryListProvider provider = this.delegate.getUndoManager();

        if (provider == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return provider;
        }
    }

    @Override
    public ShellNotifier getActionRegistry() {
        return this.delegate.getActionRegistry();
    }

    @Override
    public @NotNull ErrorTimeTracker getCurrent() {
        ErrorTimeTracker x = this.delegate.getCurrent();

        if (x == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return x;
        }
    }
}
