/*
 * Supplies the Window menu labels; the private constructor stops instances.
 */
package talvatra;

/**
 * Texts of the Window menu.
 */
public final class WindowTexts {
    private WindowTexts() {
    }

    public static String getOpenWindow() {
        return DialogMessages.withEllipsis("Open Window");
    }
}
