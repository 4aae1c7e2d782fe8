/*
 * The three lifecycle calls of a UI-thread timer task: start, stop and cancel.
 */
package com.miratra.app.gui;

/**
 * A task run by a timer on the UI thread: started, stopped (it may be started again) or cancelled
 * for good.
 */
public interface DelayedTask {

  void start();

  void stop();

  void cancel();
}
