/*
 * Immutable view options: three flags plus a WordMode. DEFAULT turns every flag off and uses
 * ALPHANUMERIC. getColorScheme throws IllegalStateException rather than return null when the
 * instance was built with a null mode.
 */
package talvatra;

public final class ViewSettings
{
   public static final ViewSettings DEFAULT = new ViewSettings(false, false, false, WordMode.ALPHANUMERIC);

   private final boolean ignoreWhitespace;
   private final boolean ignoreCase;
   private final boolean showCurrentLine;
   private final WordMode colorScheme;

   public ViewSettings(boolean ignoreWhitespace, boolean ignoreCase, boolean showCurrentLine, WordMode colorScheme)
   {
      this.ignoreWhitespace = ignoreWhitespace;
      this.ignoreCase = ignoreCase;
      this.showCurrentLine = showCurrentLine;
      this.colorScheme = colorScheme;
   }

   public boolean isIgnoreWhitespace()
   {
      return this.ignoreWhitespace;
   }

   public boolean isIgnoreCase()
   {
      return this.ignoreCase;
   }

   public boolean isShowCurrentLine()
   {
      return this.showCurrentLine;
   }

   public WordMode getColorScheme()
   {
      if (this.colorScheme == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return this.colorScheme;
   }
}
