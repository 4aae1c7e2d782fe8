/*
 * Delegates path formatting to the LocalRoot itself; nothing is added here, so the shown text is
 * whatever getDisplayPath returns.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

import talvatra.LocalRoot;

/**
 * How paths of working copies are shown to the user.
 */
public final class PathDisplay {
    private PathDisplay() {
    }

    /**
     * The path below its working copy root, in the platform's separators and led by the root's
     * display name when it has one.
     */
    @NotNull
    public static String getDisplayPath(@NotNull LocalRoot location) {
        return location.getDisplayPath();
    }
}
