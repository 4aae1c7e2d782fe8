/*
 * Builds a trust prompt for a server certificate whose icon, wording and default button depend on
 * whether a fingerprint was accepted before. The constructor derives all of these from whether
 * storedFingerprint is null, and keeps that test as changed. createButtons then adds Accept and
 * Reject and returns the button that acts as the default.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks whether to trust a server whose certificate fingerprint is not known yet, or differs from
 * the one accepted before. Accept closes with option 2, Reject with -1.
 */
final class FingerprintDialogModel extends AbstractMessageDialog {
    private final boolean changed;

    /**
     * storedFingerprint is null when no fingerprint was accepted for the host before.
     */
    public FingerprintDialogModel(@NotNull String fingerprint, @Nullable String storedFingerprint, @NotNull String host, @NotNull DialogDisplayer displayer) {
        // A changed fingerprint may mean the connection is intercepted, so it is shown as a warning.
        super(storedFingerprint != null ? WARNING : QUESTION,
              "SSL Authentication",
              storedFingerprint != null
                      ? "The fingerprint of the server '" + host + "' has changed. Do you want to trust it nevertheless?"
                      : "The server '" + host + "' is not known yet. Do you want to trust its fingerprint?",
              storedFingerprint != null
                      ? "Fingerprint: " + fingerprint + "\nPreviously accepted fingerprint: " + storedFingerprint
                      : "Fingerprint: " + fingerprint,
              displayer);
        // Records the same test the super arguments used, for createButtons.
        this.changed = storedFingerprint != null;
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar bar, @NotNull MnemonicBuilder mnemonics) {
        // For a changed fingerprint, Accept gets the dangerous affirmation role instead of the
        // plain one.
        final Button accept = createLabeledButton("Accept", 2, changed ? ButtonRole.AFFIRMATION_DANGEROUS : ButtonRole.AFFIRMATION, bar, mnemonics);
        final Button reject = createLabeledButton("Reject", -1, ButtonRole.CANCEL, bar, mnemonics);
        // For a changed fingerprint Enter rejects, so it is not accepted by accident.
        return changed ? reject : accept;
    }
}
