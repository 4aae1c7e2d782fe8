/*
 * Supplies the repository layer with client contexts for the output dialog: each getTarget call
 * builds a fresh one through the dialog's createOperation, using the environment's current
 * application settings.
 */
package talvatra;

class ContextProvider implements RepositoryContext2
{
	final OperationEnvironment environment;
	final OperationDialog owner;

	ContextProvider(OperationDialog owner, OperationEnvironment environment)
	{
		this.owner = owner;
		this.environment = environment;
	}

	@Override
	public ClientContext getTarget()
	{
		// A new context per call, so settings changed since the previous call take effect.
		final ClientContext result = owner.createOperation(environment.getAppSettings(), owner.eventHandler);
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}
}
