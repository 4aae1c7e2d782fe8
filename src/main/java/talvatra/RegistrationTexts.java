/*
 * Returns the fixed texts of the registration and purchase dialogs.
 */
package talvatra;

import java.text.MessageFormat;

public class RegistrationTexts {
    public static String registerButtonText() {
        return DialogMessages.withEllipsis("Register");
    }

    public static String registrationPrompt() {
        return "Enter registration data.";
    }

    public static String registerTitle() {
        return "Register";
    }

    public static String purchaseTitle(boolean withDisabledProFeatures) {
        // With pro features disabled the title reads Purchase Update, otherwise Purchase.
        return withDisabledProFeatures ? "Purchase Update" : "Purchase";
    }

    public static String licenseFileLabel() {
        return "License File";
    }

    public static String registrationErrorText() {
        return "An error occurred while registering the license file!";
    }

    public static String detailsText(String res) {
        // MessageFormat puts res in place of {0}: detailsText("timeout") gives "Details: timeout".
        return MessageFormat.format("Details: {0}", res);
    }

    public static String registerHeading() {
        // The version reported by BuildInfo2 follows the word Register after a space.
        return "Register " + BuildInfo2.getVersion();
    }
}
