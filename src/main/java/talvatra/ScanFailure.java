/*
 * Exception for a failed scan that can wrap the throwable that caused it.
 */
package talvatra;

public class ScanFailure extends VcsException
{
	public ScanFailure()
	{}

	public ScanFailure( Throwable problem )
	{
		super( problem );
	}
}
