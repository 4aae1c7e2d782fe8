package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the program with a licence or drops the registered licence. Registering asks the user
 * for a licence (a licence file or the licence text) and takes it over only after the licence
 * classes have verified it; without a valid licence nothing is registered.
 */
public interface RegistrationService {
    /**
     * Asks for a licence and, once it has been verified, registers the program with it.
     */
    void register(@NotNull DialogDisplayer displayer);

    /**
     * Removes the registered licence, so the program runs unregistered again.
     */
    void unregister(@NotNull DialogDisplayer displayer);
}
