/*
 * Delegates to SwtUtils for the integer DPI factor of a control, used to multiply pixel sizes.
 */
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;

/**
 * Scaling of pixel sizes with the display's DPI.
 */
public final class DpiUtils {
    private DpiUtils() {
    }

    /**
     * 1 at 96 DPI, 2 at 192 DPI, see {@link SwtUtils#getDpiFactorOf}.
     */
    public static int getDpiFactorOf(@NotNull Control control) {
        return SwtUtils.getDpiFactorOf(control);
    }
}
