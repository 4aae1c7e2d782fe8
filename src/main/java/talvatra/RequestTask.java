/*
 * Lets command server requests run on a task runner; the final run method only calls
 * handleRequest.
 */
package talvatra;

/**
 * A request from a client of the command server, handled when the task runner runs it.
 */
abstract class RequestTask implements Runnable {

    protected abstract void handleRequest();

    @Override
    public final void run() {
        handleRequest();
    }
}
