/*
 * Menu action that holds a registration service and a dialog displayer, and whose perform hands
 * the displayer to the service, which runs the whole licence prompt and verification.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Register: lets the user enter a licence through the registration service, which only
 * takes over a licence that has been verified.
 */
public final class RegisterAction extends Action2 {
    @NotNull
    private final RegistrationService service;
    @NotNull
    private final DialogDisplayer displayer;

    public RegisterAction(@NotNull RegistrationService service, @NotNull DialogDisplayer displayer) {
        this.service = service;
        this.displayer = displayer;
    }

    @Override
    protected void perform() {
        // All prompting and error dialogs go through the displayer given at construction.
        service.register(displayer);
    }
}
