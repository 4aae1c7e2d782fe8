/*
 * Lets each edition hand out its own About tab, built against the given dialog displayer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the program's About dialog: the logo, version, paths and licensee shown there belong
 * to the edition, so the dialog comes from the holder of that information.
 */
public interface AboutInfo {
    @NotNull
    AboutTab createDialog(@NotNull DialogDisplayer displayer);
}
