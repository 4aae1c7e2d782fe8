/*
 * Points the restarter at the launch script bin/talvatra.sh under the installation directory.
 */
package talvatra;

import java.io.File;

final class LauncherScriptLocator extends Restarter {
   LauncherScriptLocator(AppPaths directories, LocatorConfig config, int mode) {
      super(directories, config, mode);
   }

   @Override
   protected File findLauncher(File installDir) {
      if(installDir == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Only builds the path; whether the file exists is not checked here.
         File script = new File(installDir, "bin/talvatra.sh");
         if(script == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return script;
         }
      }
   }
}
