package talvatra;

/**
 * Adapts a progress callback's cancelled flag to a Check.
 */
final class CancelAdapter implements Check
{
    CancelAdapter(ProgressCallback3 progressCallback)
    {
        this.cancelCheck = progressCallback;
    }

    final ProgressCallback3 cancelCheck;

    @Override
    public boolean test()
    {
        return cancelCheck.isCancelled();
    }
}
