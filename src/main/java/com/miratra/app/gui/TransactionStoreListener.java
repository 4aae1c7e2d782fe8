/*
 * Adapts the generic change callback to accept, passing the source through unchanged.
 */
package com.miratra.app.gui;

/**
 * Told when the transaction store changed; the source is the store.
 */
public interface TransactionStoreListener extends ChangeListener<Object> {
    void accept(Object source);

    @Override
    default void changed(Object source) {
        accept(source);
    }
}
