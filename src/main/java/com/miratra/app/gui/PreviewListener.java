/*
 * Adapts the generic change callback so that implementors write only onFileChanged, which gets
 * whatever changed receives, null included.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.Nullable;

/**
 * Told which file a compare preview shows now.
 */
public interface PreviewListener extends ChangeListener<Object> {
  void onFileChanged(@Nullable Object file);

  @Override
  default void changed(Object file) {
    onFileChanged(file);
  }
}
