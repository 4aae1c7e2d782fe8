/*
 * Binds Java to a native macOS services library so that service requests reach the application.
 * register loads the library and builds an instance, and the constructor hands that instance to
 * the native side through registerServicesProvider. The native code then calls handleService with
 * a service name and newline-separated file paths. These are split into File objects and passed to
 * the OsxCallbackRegistry given at construction.
 */
package org.privedor.miratra;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import talvatra.Callbacks;
import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.NativeLibraryLoader;
import talvatra.OsxCallbackRegistry;

/**
 * Class for Java binding to the OSX 'sysservice' registration so we can
 * integrate in the OSX 'services' menu.
 * 
 * This class is registered with and called from the JNI binding.
 */
public class NativeOSXSysService {
    public static final Logger2 LOG = Loggers.getLogger("talvatra.osx.finderService");
    
    private final OsxCallbackRegistry callback;
    
    /**
     * If the library file is missing or cannot be linked, the error is logged and no instance is
     * built, so no service callback is registered.
     */
    public static void register(OsxCallbackRegistry callback, Callbacks task) {
        try {
            NativeLibraryLoader.getInstance().loadLibrary("OSXSysService");
            new NativeOSXSysService(callback, task);
        } catch(UnsatisfiedLinkError | FileNotFoundException ex) {
            LOG.error("Could not load library OSXSysService", ex);
        }
    }

    public NativeOSXSysService(OsxCallbackRegistry callback, Callbacks task) {
        this.callback = callback;
        LOG.info("registering service callback");
        // The callback field is set before registration, so a native call that arrives right after
        // registration already has a target.
        registerServicesProvider(this);
        LOG.info("registered service callback");
    }
    
    public void handleService(final String serviceName, String filePaths) {
        LOG.info("Service callback in Java: " + serviceName + " -- " + filePaths);

        // one path per line
        final List<File> files = new ArrayList<File>();
        // Empty lines give no tokens, so "a\n\nb" yields two files, and an empty string yields an
        // empty list that is still dispatched.
        StringTokenizer tok = new StringTokenizer(filePaths, "\n", false);
        while (tok.hasMoreTokens()) {
            String path = tok.nextToken();
            files.add(new File(path));
        }
        
        callback.dispatch(serviceName, files);
    }

    private static native void registerServicesProvider(Object target);

}
