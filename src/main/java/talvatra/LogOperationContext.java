/*
 * Immutable bundle of the collaborators a log operation needs, built by one of several static
 * factories and read through getters. The recursive contexts format paths against the repository
 * root and may carry a command runner. The non-recursive one uses the shared path-revision labeler
 * and has no command runner. Text output, cache and depth are looked up through the chooser
 * context on each call, while the root path matcher is read once at construction. createOperation
 * copies part of the fields into a new compare panel context.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogOperationContext implements TextOutputProvider {
	private final MessageEditorFactory repositoryAccess;
	private final Callbacks revisionSource;
	private final PanelFactory pathResolver;
	private final PathMatcher rootLocation;
	private final PathFormatter selection;
	private final Locator revisionRange;
	private final RevisionFilter filter;
	private final boolean recursive;
	private final LogHost host;
	private final SvnProvider logFetcher;
	private final ProjectDefaults clientFactory;
	private final ApplicationPreferences authorizer;
	private final CommandRunner2 changeSet;
	private final ChooserContext repositoryContext;
	private final Expirable reporter;
	private final AnnotationListener outputSink;

	public static LogOperationContext create(@NotNull ActionContext context, Locator revisionRange, ParentFrame parentFrame, LogHost host, ChooserContext repositoryContext,
											 MessageEditorFactory panelFactory, SvnProvider revisionSet, ProjectDefaults clientFactory, ApplicationPreferences changeSet) {
		// The action context is passed twice: once as the revision listener that supplies the
		// repository root, and once as the action context.
		return create(context, revisionRange, parentFrame, context, host, repositoryContext, panelFactory, revisionSet, clientFactory, changeSet);
	}

	@NotNull
	public static LogOperationContext create(@NotNull RevisionListener revisionSource, Locator revisionRange, ParentFrame parentFrame, @NotNull ActionContext context, LogHost host, ChooserContext repositoryContext,
											 MessageEditorFactory panelFactory, SvnProvider revisionSet, ProjectDefaults clientFactory, ApplicationPreferences changeSet) {
		// Recursive context in which the action context also serves as command runner and revision
		// filter. The panel factory is a view panel over the parent frame, and the expirable and
		// callbacks come from the context. Each call gets a new annotate dialog opener.
		LogOperationContext logOperationContext = new LogOperationContext(new LayoutPathFormatter(revisionSource.getRepositoryRoot()), revisionRange, true, context, host, repositoryContext, ViewPanel.create(parentFrame), context.getExpirable(), context
				.getStatusTable(), context, panelFactory, new AnnotateDialogOpener(), revisionSet, clientFactory, changeSet);
		return logOperationContext;
	}

	@NotNull
	public static LogOperationContext create(@NotNull RevisionListener revisionSource, Locator revisionRange, CommandRunner2 changeSet, @NotNull LogHost host, ChooserContext repositoryContext, PanelFactory pathResolver,
											 Callbacks revisionSet, RevisionFilter tabName, MessageEditorFactory panelFactory, SvnProvider clientFactory, ProjectDefaults settings, ApplicationPreferences authorizer) {
		// Recursive variant that takes the command runner, panel factory, callbacks and filter
		// directly, and takes the expirable from the host's getSubversion.
		LogOperationContext l = new LogOperationContext(new LayoutPathFormatter(revisionSource.getRepositoryRoot()), revisionRange, true, changeSet, host, repositoryContext, pathResolver, host.getSubversion(), revisionSet, tabName, panelFactory, new AnnotateDialogOpener(), clientFactory, settings, authorizer);
		return l;
	}

	@NotNull
	public static LogOperationContext create(Locator revisionRange, @NotNull LogHost host, ChooserContext repositoryContext, PanelFactory pathResolver, Callbacks revisionSet, RevisionFilter tabName, MessageEditorFactory panelFactory,
											 SvnProvider clientFactory, ProjectDefaults changeSet, ApplicationPreferences authorizer) {
		// Non-recursive variant. Paths are formatted by the shared labeler instance and the
		// command runner is null, which is why getChangeSet may return null.
		LogOperationContext l = new LogOperationContext(PathRevisionLabeler.INSTANCE, revisionRange, false, null, host, repositoryContext, pathResolver, host.getSubversion(), revisionSet, tabName, panelFactory, new AnnotateDialogOpener(), clientFactory, changeSet, authorizer);
		return l;
	}

	private LogOperationContext(PathFormatter selection, Locator revisionRange, boolean recursive, @Nullable CommandRunner2 changeSet, LogHost host, ChooserContext repositoryContext, PanelFactory pathResolver,
								Expirable reporter, Callbacks revisionSource, RevisionFilter filter, MessageEditorFactory repositoryAccess, AnnotationListener outputSink, SvnProvider logFetcher, ProjectDefaults clientFactory,
								ApplicationPreferences authorizer) {
		this.recursive = recursive;
		this.repositoryContext = repositoryContext;
		this.reporter = reporter;
		this.outputSink = outputSink;
		this.logFetcher = logFetcher;
		this.clientFactory = clientFactory;
		this.authorizer = authorizer;
		// Read once here, so this keeps the matcher the repository had when the context was built.
		this.rootLocation = repositoryContext.getRepository().getPathMatcher();
		this.selection = selection;
		this.revisionRange = revisionRange;
		this.filter = filter;
		this.host = host;
		this.pathResolver = pathResolver;
		this.revisionSource = revisionSource;
		this.repositoryAccess = repositoryAccess;
		this.changeSet = changeSet;
	}

	@Override
	public TextOutput getTextOutput() {
		// Resolved through the chooser context's location on every call rather than stored.
		return this.repositoryContext.getLocation().getTextOutput();
	}

	public PathMatcher getRootLocation() {
		return this.rootLocation;
	}

	public PathFormatter getSelection() {
		return this.selection;
	}

	public Locator getRevisionRange() {
		return this.revisionRange;
	}

	public RevisionFilter getFilter() {
		return this.filter;
	}

	public LogHost getHost() {
		return this.host;
	}

	@Nullable
	public CommandRunner2 getChangeSet() {
		return this.changeSet;
	}

	public boolean isRecursive() {
		return this.recursive;
	}

	/**
	 * Fetched from the chooser context on each call.
	 */
	public RepositoryLogCache getPreferences() {
		return this.repositoryContext.getCache();
	}

	/**
	 * Returns the panel factory stored as pathResolver.
	 */
	public PanelFactory getRevisionSet() {
		return this.pathResolver;
	}

	/**
	 * Returns the expirable stored as reporter.
	 */
	public Expirable getLogFetcher() {
		return this.reporter;
	}

	/**
	 * The provider of the offline mode and the authentication sessions.
	 */
	public SvnProvider getProvider() {
		return this.logFetcher;
	}

	/**
	 * Returns the callbacks stored as revisionSource.
	 */
	public Callbacks getClientFactory() {
		return this.revisionSource;
	}

	/**
	 * Returns the message editor factory stored as repositoryAccess.
	 */
	public MessageEditorFactory getAuthorizer() {
		return this.repositoryAccess;
	}

	public ChooserContext getRepositoryContext() {
		return this.repositoryContext;
	}

	public CacheMode getDepth() {
		// A flattening formatter gives CACHE_AS_IS and any other gives CACHE_UPDATE. The formatter
		// is fetched on each call.
		return this.repositoryContext.getFormatter().isFlatten() ? CacheMode.CACHE_AS_IS : CacheMode.CACHE_UPDATE;
	}

	/**
	 * Returns the annotation listener stored as outputSink.
	 */
	public AnnotationListener getReporter() {
		return this.outputSink;
	}

	public ComparePanelContext createOperation() {
		// Each call builds a new compare panel context from eight stored collaborators. The
		// selection, filter, recursion flag, chooser context, command runner and output sink are
		// not passed on.
		return new ComparePanelContext(this.host, this.logFetcher, this.clientFactory, this.authorizer, this.reporter, this.revisionSource, this.revisionRange, this.pathResolver);
	}
}
