/*
 * Periodically counts the graphics handles tracked by an SWT display, grouped by type, and logs a
 * one-line summary. Each run reads the display's tracked objects and logs only when the summary
 * differs from the previous one. It then reschedules itself with timerExec, so it repeats on the
 * UI thread after every run.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

import talvatra.Logger2;
import talvatra.Loggers;

final class HandleCountLogger implements Runnable {
  /**
   * Summary from the previous run; null at first, so the first run always logs.
   */
  private String lastSummary;
  final Display display;
  final String loggerName;
  final int periodMs;
  HandleCountLogger( Display display, String loggerName, int periodMs ) {
    this.display  = display;
    this.loggerName = loggerName;
    this.periodMs   = periodMs;
  }
  @Override
  public void run() {
    DeviceData dd = display.getDeviceData();
    Logger2 logger = Loggers.getLogger( loggerName );
    int numColors  = 0;
    int numCursors = 0;
    int numFonts   = 0;
    int numImages  = 0;
    int numTextLayouts = 0;
    int numOthers = 0;
    // Each object is counted once, under the first type it matches; anything else goes to others.
    for ( final Object object : dd.objects ) {
      if ( object instanceof Color ) {
        numColors++;
      } else if ( object instanceof Cursor ) {
        numCursors++;
      } else if ( object instanceof Font ) {
        numFonts++;
      } else if ( object instanceof Image ) {
        numImages++;
      } else if ( object instanceof TextLayout ) {
        numTextLayouts++;
      } else {
        numOthers++;
      }
    }
    String summary = dd.objects.length + " handles used: "
      + numColors + " colors, "
      + numCursors + " cursors, "
      + numFonts + " fonts, "
      + numImages + " images, "
      + numTextLayouts + " textLayouts, "
      + numOthers + " others";
    if ( !summary.equals( lastSummary ) ) {
      lastSummary = summary;
      logger.info( summary );
    }
    display.timerExec( periodMs, this );
  }
}
