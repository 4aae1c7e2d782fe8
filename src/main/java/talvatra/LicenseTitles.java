/*
 * Joins the build's product name and the licence label with a single space.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The last part of a main window's title: the product name and the kind of licence it runs with,
 * for example "TalvaTra Foundation".
 */
public final class LicenseTitles {
    private LicenseTitles() {
    }

    @NotNull
    public static String describe(@NotNull License license) {
        return BuildInfo2.getName() + " " + license.getLabel(false);
    }
}
