/*
 * Redeclares isDisposed from DisposeCheck as the view's own disposal test.
 */
package com.miratra.app.gui;

/**
 * A view whose widgets may be gone; work queued for it is dropped once it is disposed.
 */
public interface ViewComponent extends DisposeCheck {
    @Override
    boolean isDisposed();
}
