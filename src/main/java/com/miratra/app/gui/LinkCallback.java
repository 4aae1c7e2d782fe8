/*
 * Callback with a single method that receives an ActionBuilder.
 */
package com.miratra.app.gui;

public interface LinkCallback
{
    void handle(ActionBuilder actionBuilder);
}
