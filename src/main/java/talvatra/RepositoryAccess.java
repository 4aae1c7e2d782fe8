/*
 * Adapts a source panel and an action context to the chooser environment. The target comes from
 * the panel's model; the URL, labels, layouts and text output come from the context.
 */
package talvatra;

public final class RepositoryAccess implements ChooserEnvironment {
	private final AbstractSourcePanel repository;
	private final ActionContext context;

	public RepositoryAccess(final AbstractSourcePanel repository, final ActionContext context) {
		this.repository = repository;
		this.context = context;
	}

	@Override
	public RepositoryTarget getTarget() throws ProxyConfigException {
		return repository.getModel();
	}

	@Override
	public RepoUrl getPath() {
		try {
			final RepositoryTarget edit = getTarget();
			// A null target or a proxy configuration error gives a null URL instead of an
			// exception.
			return edit != null ? context.resolveUrl(edit.getUrl()) : null;
		} catch (final ProxyConfigException e) {
			return null;
		}
	}

	@Override
	public PathFormatter getLabeler() {
		return new LayoutPathFormatter(context.getPathMatcher());
	}

	@Override
	public BranchLayout getRevisionFor(final RepoUrl path) {
		// Null when no tag or branch layout matches the URL; otherwise the matched layout's
		// matcher.
		final TagBranchLayout location = context.getPathMatcher().findLayout(path, true);
		return location != null ? location.getMatcher() : null;
	}

	@Override
	public TextOutput perform() {
		return context.getTextOutput();
	}
}
