package talvatra;

/**
 * Ignores both calls; shared through PathScanListener.NO_OP.
 */
final class NoOpChangeListener implements PathScanListener
{
    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
    }
}
