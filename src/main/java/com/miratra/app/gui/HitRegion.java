/*
 * Pairs the bounds of a text range in item coordinates with the string data attached to it; both
 * arguments are required and rejected when null.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Rectangle;

final class HitRegion {
  final Rectangle bounds;
  final String data;
  HitRegion( Rectangle bounds, String data ) {
    if ( bounds == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* bounds */ ) );
    }
    if ( data == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* data */ ) );
    }
    this.bounds = bounds;
    this.data   = data;
  }
}
