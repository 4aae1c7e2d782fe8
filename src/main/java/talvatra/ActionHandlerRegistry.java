/*
 * Routes a menu to a callback chosen by a string key. registerHandler must store a callback under
 * a key before registerMenu uses that key; registerMenu then fetches the menu from its provider
 * and passes it to that callback.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

public final class ActionHandlerRegistry implements MenuRegistrar
{
    /**
     * Maps each key string to its ValueCallback.
     */
    private final Map handlers;

    public ActionHandlerRegistry() {
        this.handlers = new HashMap();
    }

    @Override
    public void registerMenu(final String s, final MenuProvider menuProvider) {
        final ValueCallback fileConsumer2 = (ValueCallback)this.handlers.get(s);
        if (fileConsumer2 == null) {
            // An unknown key fails here, before the provider's getMenu is called.
            throw new BugException("No handler registered for " + s);
        }
        fileConsumer2.consume(menuProvider.getMenu());
    }

    public void registerHandler(final String s, final ValueCallback fileConsumer2) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (fileConsumer2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // A key must not already be present; this assertion checks that before the put.
        Log2.assertTrue(!this.handlers.containsKey(s));
        this.handlers.put(s, fileConsumer2);
    }
}
