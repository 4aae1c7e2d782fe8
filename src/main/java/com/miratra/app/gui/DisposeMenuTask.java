/*
 * Runnable queued by AutoDisposeMenuListener that disposes the menu held by that listener.
 */
package com.miratra.app.gui;

class DisposeMenuTask implements Runnable
{
    final AutoDisposeMenuListener listener;

    DisposeMenuTask(final AutoDisposeMenuListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.listener.menu.dispose();
    }
}
