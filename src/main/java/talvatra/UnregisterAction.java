/*
 * Shows a timed confirmation naming the current licence and, only when the user affirms, calls
 * unregister on the registration service, passing the displayer for any dialogs of its own.
 * Cancelling does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Unregister: after a confirmation, drops the registered licence through the registration
 * service.
 */
public final class UnregisterAction extends Action2 {
    @NotNull
    private final LicenseChecker licenseChecker;
    @NotNull
    private final DialogDisplayer displayer;
    @NotNull
    private final RegistrationService service;

    public UnregisterAction(@NotNull LicenseChecker licenseChecker, @NotNull DialogDisplayer displayer, @NotNull RegistrationService service) {
        super(UnregisterActions.getUnregisterLabel());
        this.licenseChecker = licenseChecker;
        this.displayer = displayer;
        this.service = service;
    }

    @Override
    protected void perform() {
        // The licence is read each time the action runs, so the dialog names whichever licence is
        // current then; its display name is used directly, so getLicense must not return null
        // here.
        final License license = licenseChecker.getLicense();
        final TimedConfirmDialog dialog = new TimedConfirmDialog("Unregister",
                "Do you want to remove the license of " + license.getDisplayName() + "?",
                null,
                "Unregister",
                true,
                null,
                displayer);
        // The handler overrides only onAffirm, so every other answer leaves the licence in place.
        dialog.open(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                service.unregister(displayer);
            }
        });
    }
}
