package talvatra;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * JNA availability check and Windows registry helper.
 * 
 */
public class JnaSupport {
    
    private static boolean jnaAvailable = false;
    
    static {
        // Check whether JNA is on the class path
        try {
            // The class loader is null when the class comes from the bootstrap loader, so fall
            // back to the system loader.
            ClassLoader loader = JnaSupport.class.getClassLoader();
            
            if (loader == null) {
                loader = ClassLoader.getSystemClassLoader();
            }
            
            // loadClass throws ClassNotFoundException if JNA is absent; it does not return null.
            // The flag then stays false.
            if (loader != null && loader.loadClass("com.sun.jna.Library") != null) {
                jnaAvailable = true;
            }
        } catch (ClassNotFoundException ex) {
            jnaAvailable = false;
        }
    }

    public static boolean isJnaAvailable() {
        // The flag is set once in the static initializer and never changes afterwards.
        synchronized (JnaSupport.class) {
            return jnaAvailable;
        }
    }
    
    /**
     * Returns the string value of a registry key. Only works for HKEY_LOCAL_MACHINE. Will return null in case of an
     * error.
     * 
     * @param key name of a registry key.
     * @param name name of a registry value.
     * @return The string value.
     */
    public static String readRegistryString(String key, String name) {
        if (key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Any runtime failure, such as a missing key or value, yields null instead of an
        // exception.
        try {
            return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, key, name);
        } catch (RuntimeException ex) {
            return null;
        }
    }
    
}
