/*
 * Owns the application's single SWT display and records the thread that created it as the UI
 * thread. createDisplay must run first, on the thread that later calls runEventLoop. It sets SWT
 * system properties, optionally turns on handle tracking, checks the SWT version and then
 * publishes the thread and display under the class lock. The runSync, runAsync and callSync
 * methods hand work to that thread, running it inline when already there and dropping it once the
 * display is gone or a given task reports itself disposed.
 */
package com.miratra.app.gui;

import com.miratra.q.core.log.util.QGlobalExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TaskBar;

import talvatra.DialogManager;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.FileUtils3;

/**
 * SWT thread utility class.
 */
public final class SwtThreads {
  /**
   * Created with the display; it is closed and cleared when the display is disposed.
   */
  private static DisplayHandler handler;
  /**
   * uiThread and display are written together under the class lock, so other threads see a
   * consistent pair.
   */
  private static Thread uiThread;
  private static Display display;
  private static String swtVersion;
  private static TaskQueue taskQueue;
  private static DialogManager idleTasks;
  /**
   * Creates and registers the display, and may be called only once; a null loggerName turns off
   * the periodic handle count log.
   */
  public static Display createDisplay( String appName, String loggerName ) {
    if ( appName == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* appName */ ) );
    }
    talvatra.Log2.assertTrue( display == null );
    // Each of these defaults applies only when the property is not already set, so an explicit
    // setting wins; on Mac, autoScale is left alone.
    if ( talvatra.Settings.getProperty( "org.eclipse.swt.accessibility.UseIA2" ) == null ) {
      System.getProperties().put( "org.eclipse.swt.accessibility.UseIA2", "false" );
    }
    if ( talvatra.SystemInfo.isLinux() ) {
      if ( talvatra.Settings.getProperty( "org.eclipse.swt.internal.gtk.cairoGraphics" ) == null ) {
        System.getProperties().put( "org.eclipse.swt.internal.gtk.cairoGraphics", "false" );
      }
    }
    if ( System.getProperties().get( "swt.autoScale" ) == null ) {
      if ( !talvatra.SystemInfo.isMac() ) {
        System.getProperties().put( "swt.autoScale", "false" );
      }
    }
    Display.setAppName( appName );
    boolean leakDetection = talvatra.Settings.getBoolean( "ui.detectLeaks", false );
    Display newDisplay;
    // Tracking is turned on when either the leak tracker or the handle logger is used; the logger
    // counts the display's tracked objects.
    if ( leakDetection || loggerName != null ) {
      DeviceData dd = new DeviceData();
      dd.tracking = true;
      newDisplay  = new Display( dd );
      if ( leakDetection ) {
        new LeakTracker().start();
      }
      if ( loggerName != null ) {
        // The setting is multiplied by 1000 for timerExec's milliseconds; for example, 60 becomes
        // 60000.
        int period = talvatra.Settings.getInt( "ui.handle.logger.period", 1, 60 * 60, 60 ) * 1000;
        newDisplay.timerExec( period, new HandleCountLogger( newDisplay, loggerName, period ) );
      }
    } else {
      newDisplay = new Display();
    }
    Logger2 logger = Loggers.getLogger( "gui.swt" );
    if ( talvatra.SystemInfo.isLinux() ) {
      logger.info( "Used GTK version: " + System.getProperty( "org.eclipse.swt.internal.gtk.version" ) );
      logger.info( "Used GTK theme  : " + System.getProperty( "org.eclipse.swt.internal.gtk.theme" ) );
    }
    // The version file is looked up next to the Display class; a leading "version " prefix and
    // surrounding whitespace are stripped before logging.
    URL url = talvatra.ClassLocator.findResource( Display.class, "/version.txt" );
    if ( url != null ) {
      try ( InputStream is = url.openStream() ) {
        swtVersion = FileUtils3.readToString( is, "UTF-8" );
        String ver = "version ";
        if ( swtVersion.startsWith( ver ) ) {
          swtVersion = swtVersion.substring( ver.length() ).trim();
        }
        logger.info( "Using SWT " + swtVersion );
      } catch ( IOException e ) {
        logger.error( "Could not read version from " + url, e );
      }
    } else {
      logger.error( "No version.txt found in SWT.jar" );
    }
    // An unknown version, or one that compares below 4.700, ends the process with status -1 unless
    // swt.skipVersionCheck is set, in which case only a warning is printed.
    if ( swtVersion == null || talvatra.Comparators.compareVersions( swtVersion, "4.700" ) < 0 ) {
      if ( talvatra.Settings.getBoolean( "swt.skipVersionCheck", false ) ) {
        System.err.println( "Outdated SWT version detected. Use at your own risk!" );
      } else {
        System.err.println( "Outdated SWT version detected! Aborting." );
        disposeDisplay();
        System.exit( -1 );
      }
    }
    // Published only after the version check passes, so isSwtThread and the run methods see
    // nothing from an aborted start.
    synchronized ( SwtThreads.class ) {
      SwtThreads.uiThread = Thread.currentThread();
      display             = newDisplay;
    }
    handler = new DisplayHandler( newDisplay );
    // Closes the handler and clears the field when the display is disposed.
    newDisplay.disposeExec( () -> {
      handler.close();
      handler = null;
    } );
    if ( SWT.getPlatform().equals( "win32" ) ) {
      WindowsDisplaySetup.apply( newDisplay );
    }
    idleTasks = new DialogManager();
    return newDisplay;
  }
  /**
   * Clears the field under the lock before disposing, so a second call returns at once and later
   * run requests are dropped; disposal runs on the UI thread through the captured reference, and
   * shutdown hooks run afterwards.
   */
  public static void disposeDisplay() {
    final Display display;
    synchronized ( SwtThreads.class ) {
      display      = SwtThreads.display;
      SwtThreads.display = null;
      if ( display == null ) {
        return;
      }
    }
    runSyncInternal( () -> {
      try {
        // A failure while disposing is logged, so the shutdown hooks still run.
        display.dispose();
      } catch ( Exception e ) {
        getLogger().error( "failed to dispose display", e );
      }
    }, null, display );
    talvatra.ShutdownHooks.runHooks();
  }
  public static String getSwtVersion() {
    // Returns ??? when the version could not be read.
    return swtVersion != null ? swtVersion : "???";
  }
  public static DisplayHandler getHandler() {
    return handler;
  }
  public static DialogManager getIdleTasks() {
    return idleTasks;
  }
  /**
   * Throws when called off the UI thread; the stack trace is printed first so it shows even if a
   * caller catches the exception.
   */
  public static void checkSwtThread() {
    if ( !isSwtThread() ) {
      talvatra.BugException bug = new talvatra.BugException( "SWT thread expected, current thread: " + Thread.currentThread() );
      bug.printStackTrace();
      throw bug;
    }
  }
  public static void checkNotSwtThread() {
    if ( isSwtThread() ) {
      talvatra.BugException bug = new talvatra.BugException( "No SWT thread expected" );
      bug.printStackTrace();
      throw bug;
    }
  }
  /**
   * Runs the runnable on the UI thread and waits, skipping it if the control is already disposed
   * at the moment it would run.
   */
  public static void runSyncUnlessDisposed( Runnable runnable, Control control ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    if ( control == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* control */ ) );
    }
    runSync( runnable, () -> {
      if ( control == null ) {
        throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* task */ ) );
      }
      return control.isDisposed();
    } );
  }
  /**
   * Reads the display under the lock; on the UI thread, the task decides whether the runnable is
   * skipped.
   */
  public static void runSync( Runnable runnable, Task task ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    if ( task == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* task */ ) );
    }
    final Display display;
    synchronized ( SwtThreads.class ) {
      display = SwtThreads.display;
    }
    runSyncInternal( runnable, task, display );
  }
  public static void runSync( Runnable runnable ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    final Display display;
    synchronized ( SwtThreads.class ) {
      display = SwtThreads.display;
    }
    runSyncInternal( runnable, null, display );
  }
  /**
   * Posts without waiting; the disposed check happens when the runnable is about to run, not when
   * it is posted.
   */
  public static void runAsyncUnlessDisposed( Runnable runnable, Control control ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    if ( control == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* control */ ) );
    }
    runAsyncInternal( runnable, () -> {
      if ( control == null ) {
        throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* task */ ) );
      }
      return control.isDisposed();
    } );
  }
  public static void runAsync( Runnable runnable, Task task ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    if ( task == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* task */ ) );
    }
    runAsyncInternal( runnable, task );
  }
  public static void runAsync( Runnable runnable ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    runAsyncInternal( runnable, null );
  }
  /**
   * Returns the factory's object built on the UI thread: directly when already there, otherwise
   * through a ComputeTask that is run synchronously and then read.
   */
  public static Object callSync( final talvatra.ObjectFactory factory ) {
    if ( factory == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* factory */ ) );
    }
    if ( isSwtThread() ) {
      return factory.createObject();
    }
    talvatra.ComputeTask computeTask = new talvatra.ComputeTask( () -> {
      if ( factory == null ) {
        throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* evaluation */ ) );
      }
      return factory.createObject();
    } );
    runSync( computeTask );
    return computeTask.getResult();
  }
  /**
   * Works like callSync, but a non-null task can cause the computation to be skipped on the UI
   * thread, while a null task runs it unconditionally.
   */
  public static Object callSyncWithCondition( talvatra.Computation computation, Task task ) {
    if ( computation == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* evaluation */ ) );
    }
    if ( isSwtThread() ) {
      return computation.evaluate();
    }
    talvatra.ComputeTask computeTask = new talvatra.ComputeTask( computation );
    if ( task != null ) {
      runSync( computeTask, task );
    } else {
      runSync( computeTask );
    }
    return computeTask.getResult();
  }
  /**
   * Schedules the runnable on the display timer after afterMs milliseconds; it must be called on
   * the UI thread, and the runnable is dropped with a log message once the display is gone.
   */
  public static void runAfter( int afterMs, Runnable runnable ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* runnable */ ) );
    }
    checkSwtThread();
    if ( display == null ) {
      Logger2 logger = getLogger();
      if ( logger.isTraceEnabled() ) {
        logger.trace( "runnable ignored", new Throwable() );
      } else {
        logger.info( "runnable ignored - timer" );
      }
      return;
    }
    display.timerExec( afterMs, runnable );
  }
  /**
   * Synchronized so it reads uiThread under the same lock createDisplay writes it with; it returns
   * false before any display exists.
   */
  public static synchronized boolean isSwtThread() {
    return uiThread != null && uiThread == Thread.currentThread();
  }
  /**
   * Asks SWT's default display for its thread through reflection and compares it with the given
   * thread; any failure is logged at debug level and yields false.
   */
  public static boolean isUiThread( Thread thread ) {
    if ( thread == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* thread */ ) );
    }
    try {
      Class c = Class.forName( "org.eclipse.swt.widgets.Display" );
      Object defaultDisplay = c.getDeclaredMethod( "getDefault" ).invoke( null );
      return c.getDeclaredMethod( "getThread" ).invoke( defaultDisplay ) == thread;
    } catch ( Exception e ) {
      getLogger().debug( "Could not determine UI thread using reflection", e );
      return false;
    }
  }
  /**
   * Intentionally empty; calling it initializes this class.
   */
  public static void preload() {}
  /**
   * Dispatches events until the display is disposed, sleeping when none are pending; any Throwable
   * goes to the global exception handler so the loop keeps running.
   */
  public static void runEventLoop() {
    Display display = SwtThreads.display;
    while ( !display.isDisposed() ) {
      try {
        if ( !display.readAndDispatch() ) {
          display.sleep();
        }
      } catch ( Throwable t ) {
        QGlobalExceptionHandler.handle( t );
      }
    }
  }
  public static void beep() {
    checkSwtThread();
    if ( display == null ) {
      return;
    }
    display.beep();
  }
  /**
   * Queues an idle task; the queue is created for the current display on first use.
   */
  public static void addIdleTask( IdleTask idleTask ) {
    if ( idleTask == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* task */ ) );
    }
    checkSwtThread();
    if ( taskQueue == null ) {
      taskQueue = new TaskQueue( display );
    }
    taskQueue.add( idleTask );
  }
  /**
   * Mixes two colors per channel, weighting c2 by blend clamped to 0..1; for example, reds of 200
   * and 100 at 0.25 give 200*0.75+100*0.25=175, and a blend of 1.5 acts as 1 and gives c2.
   */
  public static RGB blendColors( Color c1, Color c2, double blend ) {
    double b  = talvatra.Ranges.clampDouble( 0, blend, 1 );
    int r = talvatra.Ranges.clampInt( 0, talvatra.NumberUtils.roundToInt( c1.getRed()   * ( 1 - b ) + c2.getRed()   * b ), 255 );
    int g = talvatra.Ranges.clampInt( 0, talvatra.NumberUtils.roundToInt( c1.getGreen() * ( 1 - b ) + c2.getGreen() * b ), 255 );
    int bb = talvatra.Ranges.clampInt( 0, talvatra.NumberUtils.roundToInt( c1.getBlue()  * ( 1 - b ) + c2.getBlue()  * b ), 255 );
    return new RGB( r, g, bb );
  }
  /**
   * Returns null when there is no display or SWT reports no handles left; any other SWT error is
   * rethrown.
   */
  public static synchronized TaskBar getSystemTaskBar() {
    if ( display == null ) {
      return null;
    }
    try {
      return display.getSystemTaskBar();
    } catch ( SWTError e ) {
      if ( e.code != SWT.ERROR_NO_HANDLES ) {
        throw e;
      }
      getLogger().debug( "Could not get system taskbar - ignored", e );
      return null;
    }
  }
  public static Cursor getSystemCursor( int id ) {
    checkSwtThread();
    return display != null ? display.getSystemCursor( id ) : null;
  }
  /**
   * Posts the runnable to the UI thread without waiting, or drops it with a debug log when there
   * is no display.
   */
  private static void runAsyncInternal( Runnable runnable, final Task task ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    // The lock is held through asyncExec, so disposeDisplay cannot clear the display between the
    // check and the post.
    synchronized ( SwtThreads.class ) {
      if ( display == null ) {
        if ( talvatra.Debug.qDebug ) {
          getLogger().debug( "runnable ignored", new Throwable() );
        } else {
          getLogger().debug( "runnable ignored - later" );
        }
        return;
      }
      // Created on the posting thread so its stack trace shows who posted; an exception from the
      // runnable becomes its cause and is thrown on the UI thread.
      final talvatra.BugException bug = new talvatra.BugException();
      display.asyncExec( () -> {
        if ( runnable == null ) {
          throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* cb */ ) );
        }
        try {
          // Checked on the UI thread right before running, so a task disposed after posting is
          // still skipped.
          if ( task != null && task.isDisposed() ) {
            return;
          }
          runnable.run();
        } catch ( Exception e ) {
          bug.initCause( e );
          throw bug;
        }
      } );
    }
  }
  /**
   * Runs the runnable on the UI thread and blocks until it finishes, or runs it inline when
   * already on that thread; the display is passed in so disposeDisplay can use it after clearing
   * the field.
   */
  private static void runSyncInternal( Runnable runnable, final Task task, Display display ) {
    if ( runnable == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0"/* runnable */ ) );
    }
    if ( isSwtThread() ) {
      if ( task == null || !task.isDisposed() ) {
        runnable.run();
      }
      return;
    }
    if ( display == null ) {
      if ( talvatra.Debug.qDebug ) {
        getLogger().debug( "runnable ignored", new Throwable() );
      } else {
        getLogger().debug( "runnable ignored - thread" );
      }
      return;
    }
    // Created on the calling thread, so a failure inside syncExec carries that caller's stack,
    // with the runnable's exception as its cause.
    final talvatra.BugException bug = new talvatra.BugException();
    display.syncExec( () -> {
      if ( runnable == null ) {
        throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1"/* cb */ ) );
      }
      if ( task != null && task.isDisposed() ) {
        return;
      }
      try {
        runnable.run();
      } catch ( Exception e ) {
        bug.initCause( e );
        throw bug;
      }
    } );
  }
  private static Logger2 getLogger() {
    return Loggers.getLogger( "q.swt" );
  }
}
