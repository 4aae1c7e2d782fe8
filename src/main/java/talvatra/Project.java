/*
 * Models one managed project: its root files, an optional display name, file filter settings,
 * application settings and an optional change set list, all persisted through the Visitable reader
 * and writer. The factories require a root and settings; createEmpty leaves every field null for a
 * reader to fill. The name and the file filter are created lazily on first get, and the change set
 * list only when getChangeSets may return it.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Project implements Visitable {
   private FileSet roots;
   private String name;
   private FileFilterSettings fileFilter;
   private AppSettings2 settings;
   private ChangeSetList changeSets;

   public static Project create(File root, ProjectSettingsProvider settingsProvider) {
      if (root == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Settings come from the provider's getSettingsOrDefault; a null provider throws
         // NullPointerException before the constructor runs.
         Project project = new Project(new FileSet(root), settingsProvider.getSettingsOrDefault());
         if (project == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return project;
         }
      }
   }

   public static Project create(File root, AppSettings2 settings) {
      if (root == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Project project = new Project(new FileSet(root), settings);
         if (project == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return project;
         }
      }
   }

   /**
    * Every field stays null, so getName, getRootPath and getDescription throw NullPointerException
    * until accept(ConfigReader) or setRoots supplies roots.
    */
   public static Visitable createEmpty() {
      Project project = new Project();
      if (project == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return project;
      }
   }

   private Project() {
   }

   /**
    * Only settings is checked; the public factories always pass a new FileSet as roots.
    */
   private Project(FileSet roots, AppSettings2 settings) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.roots = roots;
         this.settings = settings;
      }
   }

   public String toString() {
      return "project '" + this.name + "', roots: " + this.roots;
   }

   /**
    * The default is the joined root paths and is then cached, so a later setRoots does not change
    * a name already computed, and accept(ConfigWriter) stores that default as the name.
    * setName(null) brings the default back on the next call.
    */
   public String getName() {
      if (this.name == null) {
         this.name = this.roots.joinToString();
      }

      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getRootPath() {
      String path = this.roots.joinToString();
      if (path == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return path;
      }
   }

   /**
    * A set name is followed directly by whatever roots.appendTo adds, with no separator inserted
    * here; unlike getName, no default name is derived.
    */
   public String getDescription() {
      StringBuilder builder = new StringBuilder();
      if (this.name != null) {
         builder.append(this.name);
      }

      this.roots.appendTo(builder);
      String description = builder.toString();
      if (description == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return description;
      }
   }

   public FileSet getRoots() {
      return this.roots;
   }

   public void setRoots(FileSet roots) {
      this.roots = roots;
   }

   /**
    * Created on first access only, so accept(ConfigWriter) passes a null fileFilter node if
    * neither this getter nor a reader set it.
    */
   public FileFilterSettings getFileFilter() {
      if (this.fileFilter == null) {
         this.fileFilter = new FileFilterSettings();
      }

      FileFilterSettings filter = this.fileFilter;
      if (filter == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return filter;
      }
   }

   public AppSettings2 getSettings() {
      return this.settings;
   }

   /**
    * Returns the cached list only when expirable.isExpired() is true and the "changesets.enabled"
    * setting, which defaults to true, is on; otherwise it returns null and creates nothing.
    */
   public ChangeSetList getChangeSets(Expirable expirable) {
      if (expirable.isExpired() && Settings.getBoolean("changesets.enabled", true)) {
         if (this.changeSets == null) {
            this.changeSets = new ChangeSetList();
         }

         return this.changeSets;
      } else {
         return null;
      }
   }

   public void accept(ConfigWriter writer) throws ConfigException {
      if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         writer.setCollection("roots", FileSet.toPaths(this.roots));
         writer.setString("name", this.name);
         // fileFilter and changeSets may still be null here and are passed to setNode as they are.
         writer.setNode("fileFilter", this.fileFilter);
         writer.setNode("settings", this.settings);
         writer.setNode("changeSets", this.changeSets);
      }
   }

   public void accept(ConfigReader reader) throws ConfigException {
      if (reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Roots are resolved in order: a non-empty "roots" collection, then a single "root" file,
         // then an empty FileSet, so the old roots are always replaced.
         List paths = new ArrayList();
         reader.getCollection("roots", paths);
         if (paths.size() > 0) {
            this.roots = FileSet.fromPaths(paths);
         } else {
            File root = SettingsCodec.getFile(reader, "root", (File)null);
            if (root != null) {
               this.roots = new FileSet(root);
            } else {
               this.roots = new FileSet(Collections.emptyList());
            }
         }

         // Name and file filter pass their current values as fallbacks, while settings and
         // changeSets pass null.
         this.name = reader.getString("name", this.name);
         this.fileFilter = (FileFilterSettings)reader.getNode("fileFilter", this.fileFilter);
         this.settings = (AppSettings2)reader.getNode("settings", (Visitable)null);
         this.changeSets = (ChangeSetList)reader.getNode("changeSets", (Visitable)null);
         // The "uiSettings" node is read only when no settings node exists, and its result is
         // taken as the settings.
         if (this.settings == null) {
            this.settings = (AppSettings2)reader.getNode("uiSettings", (Visitable)null);
         }

      }
   }
}
