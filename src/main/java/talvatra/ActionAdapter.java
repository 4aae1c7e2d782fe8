/*
 * Adapts a CommandSession2 to CommandRunner2 by forwarding each execute call unchanged to the
 * wrapped session.
 */
package talvatra;

final class ActionAdapter implements CommandRunner2 {

    final CommandSession2 delegate;

    ActionAdapter(CommandSession2 session) {
        delegate = session;
    }

    @Override
    public void execute(final CommandExecutor executor, final RunContext handler) {
        delegate.execute(executor, handler);
    }
}
