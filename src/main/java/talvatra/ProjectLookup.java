/*
 * Finds the project whose root contains a file, and lists the projects for which isExcluded
 * reports none of their roots. findProjectFor also searches the last recently used working copy
 * next to the listed projects.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ProjectLookup {
   public static Project findProjectFor(ProjectList projects, File file) {
      File bestFile = null;
      Project bestProject = null;

      // The last working copy opened outside the list is saved with its settings and found too.
      List<Project> candidates = projects.getProjects();
      if (projects.getLastRecentlyUsedWC() != null) {
         candidates.add(projects.getLastRecentlyUsedWC());
      }

      for (Project project : candidates) {
         for (File rootFile : (Iterable<File>) project.getRoots()) {
            RepositoryPath relative = RepositoryPaths.relativize(rootFile, file);
            if (relative == null) {
               continue;
            }

            // A root equal to the file returns that project at once.
            if (relative.isRoot()) {
               return project;
            }

            // The best root kept so far always contains the file, so a later containing root never
            // replaces it; the first containing root found wins, unless an exact match comes
            // later.
            if (bestFile != null) {
               RepositoryPath best = RepositoryPaths.relativize(bestFile, file);
               if (best != null && !best.isRoot()) {
                  continue;
               }
            }

            bestFile = rootFile;
            bestProject = project;
         }
      }

      // Null when no root contains the file.
      return bestProject;
   }

   public static Collection findMissingProjects(ProjectList projects) {
      List missing = new ArrayList();

      nextProject:
      for (Project project : (List<Project>) projects.getProjects()) {
         for (File file : (Iterable<File>) project.getRoots()) {
            // One excluded root skips the whole project.
            if (FileSystemUtils.isExcluded(file, true)) {
               continue nextProject;
            }
         }

         missing.add(project);
      }

      return missing;
   }
}
