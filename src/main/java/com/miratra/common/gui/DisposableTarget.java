/*
 * Redeclares isDisposed from DisposeCheck as the test a progress target must answer.
 */
package com.miratra.common.gui;

import com.miratra.app.gui.DisposeCheck;

/**
 * Target of progress reports that may be gone; reports to it are dropped once it is disposed.
 */
public interface DisposableTarget extends DisposeCheck {
    @Override
    boolean isDisposed();
}
