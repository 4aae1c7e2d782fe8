/*
 * Adapts a CancelToken to the Check interface: test answers true once the token reports
 * cancellation.
 */
package talvatra;

final class CancelAdapter implements Check
{
    CancelAdapter(CancelToken progressCallback)
    {
        this.cancelCheck = progressCallback;
    }

    final CancelToken cancelCheck;

    @Override
    public boolean test()
    {
        return cancelCheck.isCancelled();
    }
}
