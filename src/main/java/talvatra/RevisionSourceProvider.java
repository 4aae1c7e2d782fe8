/*
 * Annotate model that builds a client context on every getTarget call from the filter's output,
 * the dialog's progress bar and the repository provider's event bus.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RevisionSourceProvider extends AnnotateModel implements RepositoryContext2
{
	private final AnnotateDialog dialog;
	private final RevisionFilter contextHolder;
	
	public RevisionSourceProvider(final AnnotateDialog dialog, final RevisionFilter contextHolder)
	{
		this.dialog = dialog;
		this.contextHolder = contextHolder;
	}
	@NotNull
	@Override
	public ClientContext getTarget()
	{
		return SvnSession.createFromSource(contextHolder.getOutput(), this.dialog.getProgressBar(), this.dialog.getRepository().getProvider().getEventBus());
	}
}
