package talvatra;

/**
 * The application's task queue key, handed on unchanged to every command context built by the
 * application context.
 */
public interface RegistryKey {
}
