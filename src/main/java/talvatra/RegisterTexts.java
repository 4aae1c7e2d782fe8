/*
 * Static holder for the Register menu label, with an ellipsis added by DialogMessages.
 */
package talvatra;

/**
 * Texts of the Register entry in the Help menus.
 */
public final class RegisterTexts {
    private RegisterTexts() {
    }

    public static String getRegister() {
        return DialogMessages.withEllipsis("Register");
    }
}
