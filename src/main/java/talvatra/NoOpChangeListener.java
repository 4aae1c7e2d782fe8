package talvatra;

/**
 * Ignores both calls; shared through ChangeListener3.NO_OP.
 */
final class NoOpChangeListener implements ChangeListener3
{
    @Override
    public void onStart() {
    }

    @Override
    public void onEnd() {
    }
}
