/*
 * Contract for a context consumer that can be run through a parameterless execute.
 */
package talvatra;

public abstract interface Executable extends ContextConsumer {
    public abstract void execute();
}
