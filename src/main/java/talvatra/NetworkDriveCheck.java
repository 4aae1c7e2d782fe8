package talvatra;

import com.sun.jna.platform.win32.Kernel32;

import java.io.File;

public class NetworkDriveCheck {

	/** Drive type for remote drives - matches the value defined in the Windows API */
	private static final int DRIVE_TYPE_REMOTE = 4;

	public static boolean isNetworkDrive(File directory) {
		if (!SystemInfo.isWindows()) {
			return false;
		}
		
		// The value 4 is the Windows remote drive type, per the constant's doc comment.
		return isDriveType(directory, DRIVE_TYPE_REMOTE);
	}
	
	private static boolean isDriveType(File directory, int driveType) {
        String path = directory.getAbsolutePath();
        // Finds a drive-letter prefix such as "D:\".
        int ix = path.indexOf(":\\");

        // No drive letter: only UNC paths count
        if (ix == -1) {
        	// With no drive letter, only paths starting with a backslash (UNC) count as network.
        	// driveType is not consulted for them.
        	return path.startsWith("\\");
        }
        
        // GetDriveType takes the root with its trailing backslash. For example, "D:\work\x"
        // becomes "D:\".
        path = path.substring(0, ix+2);
        int type = Kernel32.INSTANCE.GetDriveType(path);
        return (type == driveType);
	}
}
