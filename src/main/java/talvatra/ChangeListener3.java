package talvatra;

/**
 * Brackets a run of changes with start and end calls.
 */
public interface ChangeListener3
{
    ChangeListener3 NO_OP = new NoOpChangeListener();

    void onStart();

    void onEnd();
}
