/*
 * Receives status text and done/total counts from running work, and says whether it is disposed.
 */
package com.miratra.app.gui;

/**
 * Shows the text and progress of running work.
 */
public interface ProgressTarget {
  void setText(String text);

  void setProgress(long done, long total);

  boolean isDisposed();
}
