/*
 * Opens the MIME-type dialog on the UI thread with the detected type and attaches the handler that
 * applies the user's choice.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class MimeTypeApplyTask implements EdtRunnable {
    final MimeType detected;
    final MimeTypeDetector detector;

    MimeTypeApplyTask(MimeTypeDetector detector, MimeType detected) {
        this.detector = detector;
        this.detected = detected;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // detected is null when the targets disagree. The dialog then opens with the custom option
        // selected and an empty field.
        MimeTypeDialog dialog = new MimeTypeDialog(this.detected, this.detector.context.getSettings());
        dialog.show(new MimeTypeChangeAction(this, dialog));
    }
}
