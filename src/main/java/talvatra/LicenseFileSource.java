/*
 * Supplies the licence wizard's file operations. getFile asks the locator for an existing licence
 * file. process has the locator verify a chosen file before its bytes go to the consumer. load
 * writes the bytes it receives to the locator's licence file and then runs the completion
 * callback.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The licence wizard's licence source: the licence file the locator knows, the check of a chosen
 * file by the locator, and the file written from the data the wizard took over.
 */
final class LicenseFileSource implements PageLoader {
    /**
     * The logger is named after the licence file name.
     */
    private static final Logger2 LOG = Loggers.getLogger(LicenseTexts2.getLicenseFileName());

    @NotNull
    private final LicenseLocator locator;

    LicenseFileSource(@NotNull LicenseLocator locator) {
        this.locator = locator;
    }

    @Nullable
    @Override
    public File getFile() {
        return locator.findExistingLicenseFile();
    }

    /**
     * A file the locator does not take is reported, and nothing is handed on.
     */
    @Override
    public void process(@NotNull File licenseFile, @NotNull Editor editor, boolean ready, @NotNull DialogDisplayer displayer,
                        @NotNull ValueCallback consumer) {
        try {
            // Verifies the file before reading it, so the consumer only ever receives the bytes of
            // a file the locator accepted.
            if (!locator.parseLicense(licenseFile)) {
                Dialogs.showDialog(LicenseWizardStrings.getSetUpLabel(), LicenseTexts2.getInvalidFileMessage(), LicenseTexts2.getPurchaseFileHint(), false, displayer);
                return;
            }
            // Reads the whole file into memory in one call.
            consumer.consume(Files.readAllBytes(licenseFile.toPath()));
        } catch (IOException | InvalidSettingException e) {
            LOG.warn("Invalid license file " + licenseFile, e);
            Dialogs.showDialog(LicenseWizardStrings.getSetUpLabel(), LicenseTexts2.getInvalidFileMessage(), e.getMessage(), false, displayer);
        }
    }

    @Override
    public void load(@Nullable byte[] data, String title, @NotNull DialogDisplayer displayer, @NotNull Runnable onDone) {
        // Null data means there is nothing to write, and onDone still runs.
        if (data != null) {
            try {
                Files.write(locator.getLicenseFile().toPath(), data);
            } catch (IOException e) {
                ExceptionReporter.reportIoError(e, displayer, LOG);
                // When the write fails, onDone is skipped, so the wizard does not go on as if the
                // file were in place.
                return;
            }
        }
        onDone.run();
    }
}
