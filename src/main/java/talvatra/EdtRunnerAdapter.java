/*
 * Edt callback that closes the dialog reachable through the given handler's owner with code 2. The
 * displayer argument is only null-checked.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class EdtRunnerAdapter implements EdtRunnable
{
    final FeedbackResultHandler owner;

	EdtRunnerAdapter(FeedbackResultHandler _owner)
    {
        owner = _owner;
	}

	@Override
	public void runInEdt(@NotNull DialogDisplayer displayer)
	{
        if (displayer == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

		owner.owner.close(2);
	}
}
