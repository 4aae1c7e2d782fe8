/*
 * The user picks a file in a chooser, and the callback passes it to install. install copies the
 * file to a temporary file in the licence file's directory, has the locator verify that copy, and
 * moves it over the licence file only when it passes. Every path through install removes the
 * temporary file unless it has been moved. unregister deletes the licence file. Each outcome ends
 * in a dialog.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the program with a license file that the user picks. The file is taken over only if
 * the program's license locator verifies it; it then becomes the program's license file. Both
 * registering and unregistering take effect when the program is started again.
 */
public final class LicenseRegistration implements RegistrationService {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.license.registration");

    @NotNull
    private final LicenseLocator locator;

    public LicenseRegistration(@NotNull LicenseLocator locator) {
        this.locator = locator;
    }

    @Override
    public void register(@NotNull final DialogDisplayer displayer) {
        // install runs only if the chooser delivers a file; when the user picks nothing, nothing
        // happens.
        FileChooser.create(null, null, "Register").choose(null, displayer, new ValueCallback<File>() {
            @Override
            public void consume(@NotNull File file) {
                install(file, displayer);
            }
        });
    }

    /**
     * The chosen file is copied next to the license file first and verified there, so the file
     * that ends up in place is exactly the one that was verified; a file that does not verify
     * leaves the registered license as it was.
     */
    private void install(@NotNull File file, @NotNull DialogDisplayer displayer) {
        final File target = locator.getLicenseFile();
        final File candidate;
        try {
            // Creating the temporary file in the target's own directory makes the later move a
            // rename within that directory.
            candidate = File.createTempFile(LicenseTexts2.getLicenseFileName(), ".tmp", target.getAbsoluteFile().getParentFile());
        } catch (IOException e) {
            ExceptionReporter.reportIoError(e, displayer, LOG);
            return;
        }

        try {
            // REPLACE_EXISTING is needed because createTempFile has already created the candidate
            // as an empty file.
            Files.copy(file.toPath(), candidate.toPath(), StandardCopyOption.REPLACE_EXISTING);
            boolean valid;
            try {
                // A licence the locator rejects and one that raises InvalidSettingException end
                // the same way: the dialog and no change.
                valid = locator.parseLicense(candidate);
            } catch (InvalidSettingException e) {
                LOG.warn("Invalid license file " + file, e);
                valid = false;
            }

            if (!valid) {
                Dialogs.showDialog("Register", "The chosen file does not contain a valid license.", LicenseTexts2.getPurchaseFileHint(), false, displayer);
                // Returning here still runs the finally block, which deletes the rejected
                // candidate.
                return;
            }

            // Replaces any existing licence file. After the move, the candidate no longer exists,
            // so the finally block does nothing.
            Files.move(candidate.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            ExceptionReporter.reportIoError(e, displayer, LOG);
            // An I/O failure skips the success dialog; the finally block still cleans up.
            return;
        } finally {
            // Left over only when the file was not taken over.
            if (candidate.exists() && !candidate.delete()) {
                LOG.warn("Could not delete " + candidate);
            }
        }

        Dialogs.showDialog("Register", "The license has been registered.", "It takes effect when the program is started again.", false, displayer);
    }

    @Override
    public void unregister(@NotNull DialogDisplayer displayer) {
        final File licenseFile = locator.getLicenseFile();
        // A licence file that is already missing counts as removed, so unregistering twice still
        // reports success.
        if (licenseFile.exists() && !licenseFile.delete()) {
            Dialogs.showDialog("Unregister", "The license file " + licenseFile + " could not be removed.", null, false, displayer);
            return;
        }
        Dialogs.showDialog("Unregister", "The license has been removed.", "This takes effect when the program is started again.", false, displayer);
    }
}
