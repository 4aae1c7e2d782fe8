/*
 * Runs on the display's timer every minute and compares the display's tracked objects with two
 * identity sets. known holds objects already accounted for; recent holds those first seen in the
 * previous check. An object still alive one period after it was seen is reported with its
 * allocation trace and moved into known, so each object is reported once. start must be called
 * before the first run, since it fills known with what exists at startup.
 */
package com.miratra.app.gui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;

import talvatra.Logger2;
import talvatra.Loggers;

/**
 * Reports graphics objects that may leak: once a minute, the objects allocated during the minute
 * before that are still not disposed are logged with the stack trace of their allocation. Needs a
 * display created with tracking on; runs on the display's thread until the display is disposed.
 */
final class LeakTracker implements Runnable {
  /**
   * One minute, so an object is reported between one and two minutes after it was allocated.
   */
  private static final int PERIOD_MS = 60 * 1000;
  private static final Logger2 log = Loggers.getLogger( "q.ui.leaks" );

  private final Display display;
  /**
   * Identity sets, so two graphics objects that compare equal by value are still tracked
   * separately.
   */
  private Set<Object> known = Collections.newSetFromMap( new IdentityHashMap<>() );
  private Set<Object> recent = Collections.newSetFromMap( new IdentityHashMap<>() );

  LeakTracker() {
    // Must be constructed on the display's thread, since Display.getCurrent() has no display on
    // other threads.
    this.display = Display.getCurrent();
  }

  /**
   * Takes the objects allocated so far as known and schedules the first check.
   */
  public void start() {
    final DeviceData dd = display.getDeviceData();
    // Everything allocated before start is taken as known, so it is never reported.
    Collections.addAll( known, dd.objects );
    display.timerExec( PERIOD_MS, this );
  }

  @Override
  public void run() {
    // Once the display is disposed, the timer is not scheduled again and tracking ends.
    if ( display.isDisposed() ) {
      return;
    }
    final DeviceData dd = display.getDeviceData();
    final Set<Object> alive = Collections.newSetFromMap( new IdentityHashMap<>() );
    final Set<Object> fresh = Collections.newSetFromMap( new IdentityHashMap<>() );
    // dd.errors is read at the same index, so it holds the allocation trace of dd.objects[i].
    for ( int i = 0; i < dd.objects.length; i++ ) {
      final Object object = dd.objects[i];
      alive.add( object );
      if ( recent.contains( object ) ) {
        // allocated in the previous period and still alive
        log.info( "Possible leak: " + object + "\n" + traceOf( dd.errors[i] ) );
        // Moved to known, so the next check does not report it again.
        known.add( object );
      } else if ( !known.contains( object ) ) {
        fresh.add( object );
      }
    }
    // Disposed objects are removed, so the set does not grow with objects that are gone.
    known.retainAll( alive );
    // Only objects first seen in this check become candidates for the next one.
    recent = fresh;
    display.timerExec( PERIOD_MS, this );
  }

  private static String traceOf( Throwable allocation ) {
    // There is no trace when the allocation was not recorded, so the report shows only the object.
    if ( allocation == null ) {
      return "";
    }
    final StringWriter writer = new StringWriter();
    allocation.printStackTrace( new PrintWriter( writer ) );
    return writer.toString();
  }
}
