package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies a client context built from the dialog's current settings and repository client, so
 * each call reflects the dialog state at that moment.
 */
final class RevisionSourceProvider extends AnnotateModel implements RepositoryContext2
{
	private final AnnotateDialog dialog;
	private final ContextHolder contextHolder;
	
	public RevisionSourceProvider(final AnnotateDialog dialog, final ContextHolder contextHolder)
	{
		this.dialog = dialog;
		this.contextHolder = contextHolder;
	}
	@NotNull
	@Override
	public ClientContext getTarget()
	{
		return ClientContextFactory.create(contextHolder.getContext(), this.dialog.getSettings(), this.dialog.getRepository().getClient().getX());
	}
}
