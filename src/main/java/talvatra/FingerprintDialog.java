/*
 * Runs the certificate fingerprint confirmation for FingerprintTrustManager, which reads
 * isConfirmed. The dialog model gets the newly computed fingerprint and the stored one, which is
 * null when the host has none. It also gets the host and dialog displayer, read from the trust
 * manager's package-visible fields.
 */
package talvatra;

class FingerprintDialog extends DialogRunner {
    final String fingerprint;
    final String storedFingerprint;
    final FingerprintTrustManager trustManager;

    FingerprintDialog(final FingerprintTrustManager trustManager, final String fingerprint, final String storedFingerprint) {
        this.trustManager = trustManager;
        this.fingerprint = fingerprint;
        this.storedFingerprint = storedFingerprint;
    }

    protected FingerprintDialogModel createDialogModel() {
        final FingerprintDialogModel fingerprintDialogModel = new FingerprintDialogModel(this.fingerprint, this.storedFingerprint, this.trustManager.host, this.trustManager.dialogDisplayer);
        if (fingerprintDialogModel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return fingerprintDialogModel;
    }

    @Override
    protected BaseDialog createDialog() {
        // Delegates to createDialogModel, so every run builds a fresh model.
        final FingerprintDialogModel dialogModel = this.createDialogModel();
        if (dialogModel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return dialogModel;
    }
}
