/*
 * Chains the inherited callbacks so each notification flows changed, valueChanged, onChanged,
 * modelChanged, and modelChanged does nothing by default. An override that does not call the
 * default stops the calls after it, and onChange is one more entry point into the same chain.
 */
package com.miratra.app.gui;

import talvatra.FindConfiguration;

/**
 * Told that a value changed; the source is the changed value or its holder. It can be registered wherever a
 * {@link ChangeListener}, a {@link ViewListener} or a {@link ContextListener} is taken. An implementation overrides
 * one of {@link #valueChanged}, {@link #onChanged} or {@link #modelChanged}; every notification reaches each of them
 * in this order.
 *
 * @param <T> the type of the source
 */
public interface ValueListener<T> extends ViewListener<T>, ContextListener {
    @Override
    default void changed(T source) {
        valueChanged(source);
    }

    @Override
    default void valueChanged(T source) {
        onChanged(source);
    }

    @Override
    default void onChanged(T source) {
        modelChanged(source);
    }

    default void modelChanged(T source) {
    }

    default void onChange(T source) {
        changed(source);
    }

    /**
     * The find configuration is cast unchecked to T and fed into the same chain; since T is
     * erased, no type check happens here.
     */
    @Override
    @SuppressWarnings("unchecked")
    default void contextChanged(FindConfiguration context) {
        changed((T) context);
    }
}
