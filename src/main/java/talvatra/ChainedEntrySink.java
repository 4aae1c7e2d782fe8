/*
 * Forwards every accepted entry unchanged to the sink given at construction; LogReceiver places it
 * in front of a CallbackEntrySink.
 */
package talvatra;

public class ChainedEntrySink implements CachedEntrySink {
        private final CachedEntrySink next;

        public ChainedEntrySink(CachedEntrySink next) {
            super();
            this.next = next;
        }

        @Override
        public void accept(CachedLogEntry entry) {
            next.accept(entry);
        }
    }
