/*
 * Holds the open-project preferences and persists them through ConfigWriter and ConfigReader under
 * three boolean keys. The open-in-new-window choice is three-valued in the API but stored as two
 * booleans: a set askDirectoryShortcut means no choice has been made, and the getter then answers
 * null.
 */
package talvatra;

public final class OpenProjectSettings implements Visitable {
   private boolean openInNewWindow;
   private boolean askDirectoryShortcut;
   private boolean askForClose;

   public OpenProjectSettings() {
      this.askDirectoryShortcut = true;
   }

   public Boolean getOpenInNewWindow() {
      return this.askDirectoryShortcut ? null : this.openInNewWindow;
   }

   /**
    * Example: null stores false and sets the ask flag, so the getter returns null again; TRUE or
    * FALSE clears the ask flag and is returned as given.
    */
   public void setOpenInNewWindow(Boolean openInNewWindow) {
      this.openInNewWindow = Boolean.TRUE.equals(openInNewWindow);
      this.askDirectoryShortcut = openInNewWindow == null;
   }

   public boolean isAskForClose() {
      return this.askForClose;
   }

   public void setAskForClose(boolean askForClose) {
      this.askForClose = askForClose;
   }

   public void accept(ConfigWriter writer) {
      if (writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         writer.setBoolean("openProjectInNewWindow", this.openInNewWindow);
         writer.setBoolean("openProjectAskDirectoryShortcut", this.askDirectoryShortcut);
         writer.setBoolean("askForClose", this.askForClose);
      }
   }

   public void accept(ConfigReader reader) throws ConfigException {
      if (reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Each key gets the current field value as its fallback.
         this.openInNewWindow = reader.getBoolean("openProjectInNewWindow", this.openInNewWindow);
         this.askDirectoryShortcut = reader.getBoolean("openProjectAskDirectoryShortcut", this.askDirectoryShortcut);
         this.askForClose = reader.getBoolean("askForClose", this.askForClose);
      }
   }
}
