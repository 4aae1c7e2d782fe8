/*
 * Connects a repository browser (RepositoryPicker) to background execution and client sessions.
 * Requests go through a SessionContextConsumer, which wraps each worker before handing it to the
 * Executable. The picker's selected RootNode holds the revision and root URL that the controller
 * reads and changes. Changing the revision or opening a target refreshes the tree and notifies the
 * optional listener with the selected path and revision. Every session accessor builds a new
 * client session from the field context with the same arguments.
 */
package talvatra;

import java.util.Collections;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RepositoryController implements SessionProvider, RepositoryContext2, RevisionFilter {
  final RepositoryPicker picker;
  private final DialogDisplayer context;
  private final SvnFieldContext fieldContext;
  private final Defaults remoteHost;
  final ContextConsumer requestQueue;
  private RevisionSelectionListener listener;

  /**
   * Builds the controller without a remote host: withHost is false and remoteHost is null.
   */
  public static RepositoryController create(@NotNull Executable executable, @NotNull SvnFieldContext fieldContext, @NotNull DialogDisplayer context) {
      return new RepositoryController(executable, fieldContext, false, null, context);
  }

  public static RepositoryController createWithHost(@NotNull Executable executable, @NotNull SvnFieldContext fieldContext, Defaults remoteHost, @NotNull DialogDisplayer context) {
      return new RepositoryController(executable, fieldContext, true, remoteHost, context);
  }

  private RepositoryController(@NotNull Executable executable, @NotNull SvnFieldContext fieldContext, boolean withHost, Defaults remoteHost, @NotNull DialogDisplayer context) {
      this.fieldContext = fieldContext;
      this.remoteHost = remoteHost;
      this.context = context;
      // The queue is created before the picker because the picker's constructor receives it.
      this.requestQueue = new SessionContextConsumer(this, executable);
      this.picker = new RepositoryPicker(this.requestQueue, this, fieldContext.getConfig().getSettings(), fieldContext.getClient(), fieldContext.getRepoEnvironment(), withHost, context, fieldContext.getListenerRegistry(), fieldContext.getStatusCache());
  }

  /**
   * Builds a new session on each call; none is cached, so every caller gets its own.
   */
  @Override
  @NotNull
  public ClientContext2 createSession() {
      ClientContext2 session = this.fieldContext.getClientFactory().createSession(this.remoteHost, this.context, this.fieldContext.getProvider(), this.fieldContext.getStatusCache(), this.fieldContext.getProvider().getEventBus());
      return session;
  }

  @Override
  public ClientContext2 createOperation() {
      return this.fieldContext.getClientFactory().createSession(this.remoteHost, this.context, this.fieldContext.getProvider(), this.fieldContext.getStatusCache(), this.fieldContext.getProvider().getEventBus());
  }

  /**
   * A new session on every call, like {@link #createSession()}.
   */
  @Override
  public ClientContext getTarget() {
      return this.fieldContext.getClientFactory().createSession(this.remoteHost, this.context, this.fieldContext.getProvider(), this.fieldContext.getStatusCache(), this.fieldContext.getProvider().getEventBus());
  }

  /**
   * A new session on every call, like {@link #createSession()}; the logs started from the browser
   * read their client configuration, authentication and log sink from it.
   */
  @Override
  public SessionSource getOutput() {
      return this.fieldContext.getClientFactory().createSession(this.remoteHost, this.context, this.fieldContext.getProvider(), this.fieldContext.getStatusCache(), this.fieldContext.getProvider().getEventBus());
  }

  public ContextConsumer getRequestQueue() {
      return this.requestQueue;
  }

  public void setListener(RevisionSelectionListener listener) {
      this.listener = listener;
  }

  public SvnFieldContext getFieldContext() {
      return this.fieldContext;
  }

  /**
   * Null when the picker has no selected root.
   */
  public Long getRevision() {
      RootNode root = this.picker.getSelection();
      return root != null ? root.getRevision() : null;
  }

  /**
   * Does nothing when no root is selected or the revision is unchanged; Objects.equals treats null
   * and null as equal. For example, with the root at 5, setting 5 returns at once, while setting
   * null or 6 stores it, refreshes the tree, queues a reload and then notifies the listener.
   */
  public void setRevision(Long revision) {
      RootNode root = this.picker.getSelection();
      if(root == null) {
          return;
      }

      if(Objects.equals(root.getRevision(), revision)) {
          return;
      }

      root.setRevision(revision);
      this.picker.getTreeView().refresh();
      this.reload();
      this.notifyListener();
  }

  public RepoUrl getUrl() {
      return this.picker.getSelectedPath();
  }

  public RepositoryPicker getPicker() {
      return this.picker;
  }

  public DialogDisplayer getDisplayer() {
      return this.picker.getDisplayer();
  }

  public void setEditable(boolean editable) {
      this.picker.setEditable(editable);
  }

  /**
   * Returns the dialog displayer given at construction; the revision listener set by setListener
   * is not reachable through this getter.
   */
  @NotNull
  public DialogDisplayer getListener() {
      return this.context;
  }

  public RepoUrl getRootUrl() {
      RootNode root = this.picker.getSelection();
      return root != null ? root.getRootUrl() : null;
  }

  /**
   * Reads the text file encoding from the shared settings; createCacheHolder uses the same value
   * as the holder's encoding.
   */
  public String getRepositoryName() {
      return this.fieldContext.getConfig().getSettings().getTextFileEncoding();
  }

  /**
   * Writes to the shared settings object, so every user of those settings sees the new value.
   */
  public void setRepositoryName(String name) {
      this.fieldContext.getConfig().getSettings().setTextFileEncoding(name);
      if(this.getRootUrl() == null) {
          return;
      }
  }

  public RepositoryCacheHolder createCacheHolder() {
      RepositoryCacheHolder holder = new RepositoryCacheHolder();
      holder.setEncoding(this.getRepositoryName());
      return holder;
  }

  /**
   * Columns are configured only when tryCreate returns a handler, and that single handler fills
   * all three roles.
   */
  public void refresh() {
      RepositoryDragDropHandler handler = RepositoryDragDropHandler.tryCreate(this);
      if(handler != null) {
          this.picker.configureColumns(handler, handler, handler);
      }
  }

  /**
   * The root takes the target's own revision, while the separate revision argument goes to
   * submitLocate. The tree refresh in finally runs even after an exception or the early return on
   * a missing root, but the listener is notified only when the try block completes normally.
   */
  public void open(@NotNull LocationTarget target, Long revision) {
      Long targetRevision = target.getRevision();

      try {
          RootNode newRoot = RootNode.create(target.getUrl(), this.picker);
          this.picker.setSelection(newRoot);
          RootNode root = this.picker.getSelection();
          if(root == null) {
              return;
          }

          root.setRevision(targetRevision);
          this.picker.submitLocate(target.getPath(), Collections.emptyList(), revision, this.requestQueue);
      } finally {
          this.picker.getTreeView().refresh();
      }

      this.notifyListener();
  }

  /**
   * Queues a CollectionTask for the picker, using a new session built by createSession.
   */
  public void reload() {
      this.requestQueue.accept(new CollectionTask(this.picker, this.createSession(), this.context));
  }

  public ActionFactory createCommand(ActionFactory worker, RepositoryPath path, RepositoryPath... paths) {
      return new RepositoryCommand(this, worker, path, paths);
  }

  public boolean isEditable() {
      return this.picker.isEditable();
  }

  /**
   * Busy means the browser is read-only while a command runs.
   */
  public boolean isBusy() {
      return !isEditable();
  }

  public void setBusy(boolean busy) {
      setEditable(!busy);
  }

  /**
   * Reports the picker's selected path and the root's revision; does nothing when no listener has
   * been set.
   */
  private void notifyListener() {
      if(this.listener != null) {
          this.listener.onRevisionSelected(this.getUrl(), this.getRevision());
      }
  }
}
