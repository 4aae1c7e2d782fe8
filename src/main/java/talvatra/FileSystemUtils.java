/*
 * Static helpers that classify the host OS once at class load and then answer file checks, symlink
 * questions, MIME detection and file opening. The OS flags decide the symlink path: on Unix-like
 * systems isSymlink and readSymlinkTarget ask FileUtils first and fall back to running ls -ld, and
 * elsewhere links are never reported. The real-file, real-directory and exists checks share the
 * allowSymlink rule through isSymlink, and the many named wrappers lead into them. detectMimeType
 * and openForReading both open buffered streams; the first closes its own stream, while the second
 * hands ownership to the caller and retries on Windows.
 */
package talvatra;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import lombok.SneakyThrows;

public final class FileSystemUtils {
   /**
    * Used only by readSymlinkTarget, to log failures while running ls.
    */
   private static final Logger2 log = Loggers.getLogger("talvatra.fsutils");
   public static final boolean IS_MAC;
   public static final boolean IS_LINUX;
   public static final boolean IS_BSD;
   public static final boolean IS_WINDOWS;
   public static final boolean IS_UNIX_LIKE;

   static {
      // Runs once at class load. os.name is lowercased and matched by substring, and a missing
      // property leaves every flag false.
      String os = System.getProperty("os.name");
      String normOs = os != null?os.toLowerCase():null;
      // Each flag comes from a plain substring test; "freebsd" sets only IS_BSD and "mac os x"
      // sets only IS_MAC.
      IS_MAC = isMacOs(normOs);
      IS_LINUX = isLinuxOs(normOs);
      IS_BSD = isBsdOs(normOs);
      IS_WINDOWS = isWindowsOs(normOs);
      // Windows and unrecognized systems are not Unix-like, which turns off all symlink handling
      // below.
      IS_UNIX_LIKE = IS_MAC || IS_LINUX || IS_BSD;
   }

   static boolean isMacOs(String normOs) {
      return normOs != null && (normOs.contains("mac") || normOs.contains("darwin"));
   }

   static boolean isLinuxOs(String normOs) {
      // HP-UX is counted as Linux, so it is treated as Unix-like.
      return normOs != null && (normOs.contains("linux") || normOs.contains("hp-ux") || normOs.contains("hpux"));
   }

   static boolean isBsdOs(String normOs) {
      // A name that already matches Linux is never also counted as BSD.
      return normOs != null && !isLinuxOs(normOs) && normOs.contains("bsd");
   }

   static boolean isWindowsOs(String normOs) {
      return normOs != null && normOs.contains("windows");
   }

   /**
    * Inverts IS_UNIX_LIKE; the symlink helpers test it first, so on Windows links are neither
    * detected nor read.
    */
   public static boolean isNotUnixLike() {
      return !IS_UNIX_LIKE;
   }

   /**
    * Null gives false. With allowSymlink false, a symbolic link to a directory is rejected,
    * although File.isDirectory follows the link and would accept it.
    */
   public static boolean isRealDirectory(File folder, boolean allowSymlink) {
      return folder != null && folder.isDirectory() && (allowSymlink || !isSymlink(folder));
   }

   /**
    * Same rule for regular files; File.isFile follows links, so only the isSymlink test can
    * exclude them.
    */
   public static boolean isRealFile(File target, boolean allowSymlink) {
      return target != null && target.isFile() && (allowSymlink || !isSymlink(target));
   }

   /**
    * Whether the file or directory exists; with allowSymlink false a symbolic link does not count.
    */
   public static boolean exists(File target, boolean allowSymlink) {
      return target != null && target.exists() && (allowSymlink || !isSymlink(target));
   }

   /**
    * A dangling link gives false, since File.exists follows the link to its missing target.
    */
   public static boolean existsOnDisk(File target) {
      return exists(target, true);
   }

   // The callers use several names for the checks above; each leads to one of them.

   public static boolean isVirtual(File target, boolean allowSymlink) {
      return exists(target, allowSymlink);
   }

   public static boolean isExcluded(File target, boolean allowSymlink) {
      return exists(target, allowSymlink);
   }

   public static boolean isWorkingCopy(File target, boolean allowSymlink) {
      return exists(target, allowSymlink);
   }

   public static boolean isDirectory(File folder, boolean allowSymlink) {
      return isRealDirectory(folder, allowSymlink);
   }

   public static boolean checkDirectory(File folder, boolean allowSymlink) {
      return isRealDirectory(folder, allowSymlink);
   }

   public static boolean isVersionedDirectory(File folder, boolean allowSymlink) {
      return isRealDirectory(folder, allowSymlink);
   }

   /**
    * Adds File.canWrite to the real-directory test; a non-writable or missing folder gives false.
    */
   public static boolean isWritableDirectory(File folder, boolean allowSymlink) {
      return isRealDirectory(folder, allowSymlink) && folder.canWrite();
   }

   public static boolean isExistingFile(File target, boolean allowSymlink) {
      return isRealFile(target, allowSymlink);
   }

   public static boolean fileExists(File target, boolean allowSymlink) {
      return isRealFile(target, allowSymlink);
   }

   public static boolean existsAsVersioned(File target, boolean allowSymlink) {
      return isRealFile(target, allowSymlink);
   }

   public static boolean isUsable(File target, boolean allowSymlink) {
      return isRealFile(target, allowSymlink);
   }

   public static boolean isSymlink(File target) {
      // Symlinks are only detected on Unix-like systems. Elsewhere nothing counts as a link.
      if(isNotUnixLike()) {
         return false;
      } else {
         Boolean isSymlink = FileUtils.isSymbolicLink(target);
         // Null from FileUtils means undecided. The fallback runs ls -ld and looks for a leading
         // 'l'.
         return isSymlink != null?isSymlink.booleanValue():isSymlinkByLs(target);
      }
   }

   /**
    * Starts an external ls process on every call, so it is the slow path; output starting "drwx"
    * for a directory gives false, and output starting "lrwx" gives true.
    */
   static boolean isSymlinkByLs(File target) {
      String targetString = target.getAbsolutePath();
      ExternalCommandRunner processor = new ExternalCommandRunner("ls", "-ld", targetString);
      String output = processor.execute();
      boolean noError = !processor.hasFailed();
      // If ls fails, the target counts as not a symlink.
      return noError && output.startsWith("l");
   }

   /**
    * Returns null when the system is not Unix-like, when the argument is null, or when neither
    * FileUtils nor ls yields a target.
    */
   public static String readSymlinkTarget(File symlink) {
      if(!isNotUnixLike() && symlink != null) {
         String nioTarget = FileUtils.readSymbolicLinkTarget(symlink);
         if(nioTarget != null) {
            return nioTarget;
         } else {
            try {
               ExternalCommandRunner processor = new ExternalCommandRunner("ls", "-ld", symlink.getAbsolutePath());
               String output = processor.execute();
               if(output != null && output.contains(" -> ")) {
                  // Takes the text after the last " -> ". For example, "lrwx ... link -> /tmp/x"
                  // yields "/tmp/x".
                  int endIndex = output.lastIndexOf(" -> ") + " -> ".length();
                  // The text after the arrow is trimmed, so surrounding whitespace in the ls
                  // output is not part of the result.
                  return endIndex <= output.length()?output.substring(endIndex).trim():null;
               } else {
                  return null;
               }
            } catch (Throwable ex) {
               // Any failure, including an error while starting ls, is logged and turned into null
               // rather than thrown.
               log.error("Could not read symlink target", ex);
               return null;
            }
         }
      } else {
         return null;
      }
   }

   /**
    * A name ending in a dot, such as "a.", also gives the empty extension, and a leading dot, as
    * in ".bashrc", gives "bashrc".
    */
   private static String getExtension(File file) {
      String name = file.getName();
      if(name == null) {
         return null;
      } else {
         int extensionPos = name.lastIndexOf(".");
         // Returns the text after the last dot: "a.tar.gz" gives "gz", and "README" gives "".
         return extensionPos == -1?"":name.substring(extensionPos + 1);
      }
   }

   @SneakyThrows
   public static String detectMimeType(File file, Map extensionMap) {
      // A null or missing file yields null, and a non-regular file throws. A mapped extension wins
      // before any content is read.
      if(file != null && file.exists()) {
         if(!FileUtils.isRegularFile(file)) {
            throw new TalvaTraException(String.format("Cannot detect mime type of %s. Not a file.", new Object[]{file.getAbsolutePath()}));
         } else {
            if(extensionMap != null) {
               String extension = getExtension(file);
               // The lookup is case-sensitive on the raw extension: "photo.JPG" looks up "JPG",
               // and a name without a dot looks up the empty string.
               if(extensionMap.containsKey(extension)) {
                  return (String)extensionMap.get(extension);
               }
            }

            // Readability is checked only after the map lookup, so a mapped extension returns a
            // type even for an unreadable file.
            if(!file.canRead()) {
               throw new TalvaTraException(String.format("Cannot read file %s.", new Object[]{file.getAbsolutePath()}));
            } else {
               BufferedInputStream stream = null;

               String mimeType;
               try {
                  stream = new BufferedInputStream(new FileInputStream(file));
                  // Only binary content gets a type. Text files give null, and so do read errors.
                  mimeType = FileUtils.isBinary(stream)?"application/octet-stream":null;
               } catch (IOException ex) {
                  return null;
               } finally {
                  // Runs on every exit from the try, including the early return on IOException, so
                  // the stream opened here is closed before the method returns.
                  FileUtils3.closeQuietly((Closeable)stream);
               }

               return mimeType;
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Same as openForReading; the returned stream belongs to the caller, who must close it.
    */
   public static InputStream openFileStream(File file) throws TalvaTraException {
      return openForReading(file);
   }

   /**
    * Null gives null without throwing. A missing, non-regular or unreadable file throws at once
    * with no retries; only a failure to open a file that passed these checks is retried.
    */
   public static InputStream openForReading(File file) throws TalvaTraException {
      if(file == null) {
         return null;
      } else if(file.exists() && file.isFile() && file.canRead()) {
         BufferedInputStream stream = null;
         // Windows may briefly lock files, so retry there with growing pauses
         int retryCount = IS_WINDOWS?100:1;
         long sleep = 1L;
         long errorCount = 0L;

         while(true) {
            try {
               stream = new BufferedInputStream(new FileInputStream(file));
               return stream;
            } catch (IOException ex) {
               FileUtils3.closeQuietly((Closeable)stream);
               ++errorCount;
               // The pause doubles from 1 ms and is capped at 100 ms: 1, 2, 4 ... 64, then 100.
               // The 100 Windows retries wait about 9.4 s in total; other systems retry once.
               if(errorCount <= (long)retryCount) {
                  try {
                     Thread.sleep(sleep);
                  } catch (InterruptedException interrupted) {
                     ;
                  }

                  sleep = Math.min(100L, 2L * sleep);
               } else {
                  // The last IOException becomes the cause, so callers see why the final attempt
                  // failed.
                  throw new TalvaTraException(ex);
               }
            }
         }
      } else {
         throw new TalvaTraException("Cannot open file for reading: " + file);
      }
   }

}
