/*
 * Describes one watched repository location: a name, a root RepoUrl and a RefreshPolicy giving the
 * day period and revision limit to display. These are persisted through the ConfigWriter and
 * ConfigReader visitor calls.
 */
package talvatra;

public final class WatchedLocation implements Visitable {
   private String name;
   private RepoUrl root;
   private RefreshPolicy displayRange;

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public RefreshPolicy getDisplayRange() {
      // The policy is created on first access, so the dialog's loadFrom and saveTo always get a
      // policy to read from or fill.
      if(this.displayRange == null) {
         this.displayRange = new RefreshPolicy();
      }

      return this.displayRange;
   }

   public RepoUrl getRoot() {
      return this.root;
   }

   public void setRoot(RepoUrl root) {
      this.root = root;
   }

   @Override
   public void accept(ConfigWriter writer) throws ConfigException {
      if(writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         writer.setString("name", this.name);
         SvnPropertyValues.setValue(writer, "root", this.root);
         // Writes the field directly rather than through getDisplayRange, so saving creates no
         // policy.
         writer.setNode("displayRange", this.displayRange);
      }
   }

   @Override
   public void accept(ConfigReader reader) throws ConfigException {
      if(reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.name = reader.getString("name", this.name);
         this.root = SvnPropertyValues.getValue(reader, "root", this.root);
         // The reader may replace the policy with the stored node, and passes the current policy
         // as the fallback.
         this.displayRange = (RefreshPolicy)reader.getNode("displayRange", this.displayRange);
      }
   }
}
