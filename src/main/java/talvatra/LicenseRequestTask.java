/*
 * Requests a license from a configurable server and turns the outcome into a step for the wizard.
 * create loops, and each attempt posts a query that describes the machine and the ID. The reply is
 * either a length-prefixed license blob, which is stored on the controller, or a message with a
 * code byte, which leads to a dialog. An I/O failure opens a retry dialog, whose answer retries,
 * clears the stored data or exits.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

final class LicenseRequestTask implements ActionFactory {
    private static final Logger2 log = Loggers.getLogger(LicenseTexts2.getLicenseFileName());
    /**
     * This is resolved once at class load, and both the request URL and the evaluate URL are built
     * from it, so changing the setting later does not affect them.
     */
    private static final String licenseServer = Settings.get("license.server", "www.licensing.example");
    private static final String evaluateUrl = "http://" + licenseServer + "/evaluate.html";
    final TagBranchLayoutPage controller;
    private final AppInfo identity;
    final HttpProxySettings proxySettings;
    final AuthenticationPrompt connectionSettings;
    final DialogDisplayer context;
    final Runnable onDone;

    public LicenseRequestTask(TagBranchLayoutPage controller, AppInfo identity, HttpProxySettings proxySettings, AuthenticationPrompt connectionSettings, Runnable onDone, DialogDisplayer context) {
        if (controller == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (identity == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (proxySettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (connectionSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else if (onDone == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        } else {
            this.controller = controller;
            this.identity = identity;
            this.proxySettings = proxySettings;
            this.connectionSettings = connectionSettings;
            this.context = context;
            this.onDone = onDone;
        }
    }

    @Override
    public EdtRunnable create(CommandRequest request, CancelToken progress) {
        if (request == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            request.setText(LicenseWizardStrings.getRequestingText(licenseServer));
            // Counts failed attempts and is shown to the retry dialog. It grows only when the user
            // picks option 8.
            int attempt = 0;

            while (true) {
                ObjectHolder2 errorHolder = new ObjectHolder2();
                request.setProgress(0L, 1L);

                try {
                    ThreadUtils.sleep(1.0D);
                    ByteArrayOutputStream licenseData = new ByteArrayOutputStream();
                    ObjectHolder2 messageHolder = new ObjectHolder2();
                    ObjectHolder2 codeHolder = new ObjectHolder2();
                    URL url = new URL("http://" + licenseServer + "/requestLicense");
                    URLConnection connection = ProxyConnector.openConnectionWith(url, new ConnectionTimeouts(20000, 20000), this.proxySettings, this.connectionSettings);
                    // Output must be enabled before getOutputStream, because URLConnection refuses
                    // to send a request body otherwise.
                    connection.setDoOutput(true);
                    try (DataOutputStream output = new DataOutputStream(connection.getOutputStream())) {
                        // The query goes out as a single writeUTF string. The response reader is
                        // nested inside the writer's try block, so the output stream stays open
                        // until the whole reply has been read.
                        output.writeUTF(this.buildRequestQuery());
                        try (DataInputStream input = new DataInputStream(connection.getInputStream())) {
                            // The reply starts with a boolean. true means an int length and that
                            // many license bytes follow; false means a UTF message and one code
                            // byte follow.
                            if (input.readBoolean()) {
                                int length = input.readInt();
                                // The length is checked before the buffer is allocated. For
                                // example, a length of 70000 or -1 throws IOException and goes
                                // down the retry path without allocating.
                                if (length < 0 || length > 65536) {
                                    throw new IOException("Invalid response from license server.");
                                }

                                byte[] bytes = new byte[length];
                                // readFully throws EOFException, which is an IOException, when the
                                // stream ends early, so a truncated license also reaches the retry
                                // dialog.
                                input.readFully(bytes);
                                licenseData.write(bytes);
                            } else {
                                messageHolder.setValue(input.readUTF());
                                codeHolder.setValue(new Byte(input.readByte()));
                            }
                        }
                    }

                    String message = (String) messageHolder.getValue();
                    if (message != null) {
                        request.setProgress(0L, 1L);
                        Byte code = (Byte) codeHolder.getValue();
                        // Only code 7 opens the license dialog; any other code shows the message
                        // through ServerMessageTask. Once a message is present, the license buffer
                        // is ignored.
                        if (code != null && code.byteValue() == 7) {
                            // Answer 4 clears the stored data and still runs onDone; any other
                            // answer returns to the current step.
                            if ((new LicenseDialogTask(this, message)).getOption() == 4) {
                                return this.createClearTask();
                            }

                            return this.createExitTask();
                        }

                        return new ServerMessageTask(this, message);
                    }

                    // On success the bytes replace the controller's data before the bar is filled.
                    // A reply with length 0 stores an empty array, not null.
                    this.controller.setData(licenseData.toByteArray());
                    request.setProgress(1L, 1L);
                    ThreadUtils.sleep(0.5D);
                    return this.createCallbackTask();
                } catch (IOException ex) {
                    log.error(ex.getMessage(), ex);
                    errorHolder.setValue(LicenseWizardStrings.getRequestFailedText(licenseServer));
                    request.setProgress(0L, 1L);
                    // The dialog gets this attempt's failure text and the count of earlier
                    // failures, so attempt is 0 on the first failure.
                    int option = (new RetryDialogTask(this, errorHolder, attempt)).getOption();
                    // Option 8 falls through to the increment and loops to a new attempt; 4 clears
                    // the data, and anything else exits.
                    if (option != 8) {
                        if (option == 4) {
                            return this.createClearTask();
                        }

                        return this.createExitTask();
                    }

                    ++attempt;
                }
            }
        }
    }

    private EdtRunnable createExitTask() {
        ExitTask exitTask = new ExitTask(this);
        if (exitTask == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return exitTask;
        }
    }

    /**
     * Clearing passes null to setData and then finishes like a success, so onDone still runs.
     */
    private EdtRunnable createClearTask() {
        this.controller.setData((byte[]) null);
        return this.createCallbackTask();
    }

    private EdtRunnable createCallbackTask() {
        CallbackTask callbackTask = new CallbackTask(this);
        if (callbackTask == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return callbackTask;
        }
    }

    /**
     * Builds "talvatra?" followed by the system and hardware hashes joined with '-', then the
     * product, OS version, Java version and ID, each after an '&'. For example, hashes 12 and 34
     * give "talvatra?12-34&…". The registered ID is used when the identity is registered, and the
     * trial ID otherwise.
     */
    private String buildRequestQuery() {
        long systemHash = MachineIdentifier.getSystemHash();
        long hardwareHash = MachineIdentifier.getHardwareHash();
        String id = this.identity.isRegistered() ? this.identity.getRegisteredId() : this.identity.getTrialId();
        return "talvatra?" + systemHash + '-' + hardwareHash + '&' + Settings.product + '&' + Settings.getProperty("os.version") + '&' + Settings.getProperty("java.version") + '&' + id;
    }

    static String getEvaluateUrl() {
        return evaluateUrl;
    }
}
