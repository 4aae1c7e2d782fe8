/*
 * Static holder for the checkout menu text, built through DialogMessages.withEllipsis; the private
 * constructor prevents instances.
 */
package talvatra;

/**
 * Texts of the repository browser's checkout entry.
 */
public final class CheckoutTexts {
    private CheckoutTexts() {
    }

    /**
     * The menu label; it opens the checkout dialog, so it carries the ellipsis.
     */
    public static String getCheckout() {
        return DialogMessages.withEllipsis("Check Out");
    }
}
