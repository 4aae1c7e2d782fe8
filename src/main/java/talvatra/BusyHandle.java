package talvatra;

/**
 * Handle to mark a GUI state as busy.
 */
public interface BusyHandle
{
	void setBusy( boolean busy );
}
