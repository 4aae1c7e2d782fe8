/*
 * Builds advice text that always recommends a restart. When the JVM's maximum heap is at most one
 * billion bytes, it adds instructions for raising -Xmx, pointing either at Info.plist inside a
 * macOS bundle or at the platform's .vmoptions file.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class MemoryHint
{
  /**
   * This flag is checked only when SystemInfo reports a Mac.
   */
  private final boolean macBundle;

  @NotNull
  public static File getVmOptionsFile()
  {
	  File result;

    // Windows uses the AppPaths settings directory, macOS uses Library/Preferences/<name> under
    // the user home, and other systems use a hidden dot folder named after the lowercased product
    // name.
    if (SystemInfo.isWindows())
      result = AppPaths.getSettingsFile();
    else if (SystemInfo.isMac())
	      result = new File(Settings.userHome, "/Library/Preferences/" + BuildInfo2.getName());
    else {
	      result = new File(Settings.userHome, "." + BuildInfo2.getName().toLowerCase());
    }
    // The file name is the lowercased product name plus .vmoptions, placed inside that folder.
    result = new File(result, BuildInfo2.getName().toLowerCase() + ".vmoptions");

	  if (result == null) {
		  throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return result;
  }

  public static void appendIncreaseInstructions(boolean macBundle, StringBuilder result)
  {
    result.append("edit ");

    if ((SystemInfo.isMac()) && (macBundle)) {
      result.append("Contents/Info.plist inside the ");
      result.append(BuildInfo2.getVersion());
      result.append(" application bundle, increase the -Xmx value");
    } else {
      // Spaces in the resolved path become non-breaking spaces, so the path is not split across
      // lines when the text wraps.
      result.append(PathAliases.resolveFile(getVmOptionsFile()).replace(' ', '\u00A0'));
      result.append(" increase the value of the -Xmx option, for example to -Xmx1024m (or add it if not yet existing)");
    }
  }

  public MemoryHint(boolean macBundle)
  {
    this.macBundle = macBundle;
  }

  public String describe()
  {
    StringBuilder result = new StringBuilder();

    result.append("It is strongly recommended to restart ");
    result.append(BuildInfo2.getVersion());
    result.append(".");

    // With a limit well above one billion bytes, for example -Xmx2g (2,147,483,648 bytes), only
    // the restart sentence is returned.
    if (Runtime.getRuntime().maxMemory() > 1000000000L)
    {
      return result.toString();
    }

    result.append("\n\n");
    result.append("To increase the maximum memory limit ");

    appendIncreaseInstructions(this.macBundle, result);

    result.append(" and restart ");
    result.append(BuildInfo2.getVersion());
    result.append(".");

    return result.toString();
  }
}
