/*
 * Routes every throwable that reached the top uncaught to the log, sending virtual machine errors
 * down the handler's fatal path and everything else down the ordinary error path.
 */
package com.miratra.q.core.log.util;

import org.jetbrains.annotations.NotNull;

import talvatra.Log2;

/**
 * Last stop for throwables nobody caught, such as those of UI event handlers: they go to the installed log handler
 * (which reports them), errors of the virtual machine as fatal.
 */
public final class QGlobalExceptionHandler {
    private QGlobalExceptionHandler() {
    }

    public static void handle(@NotNull Throwable throwable) {
        // VirtualMachineError covers conditions such as OutOfMemoryError and StackOverflowError,
        // which take the fatal route.
        if (throwable instanceof VirtualMachineError) {
            Log2.getHandler().logFatal("Uncaught error", throwable);
        } else {
            Log2.logError("Uncaught exception", throwable);
        }
    }
}
