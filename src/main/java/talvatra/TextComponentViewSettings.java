/*
 * Holds editor view options (tab size, whitespace mode and line-number visibility), pushes them to
 * an AnnotationPaneApi, and persists them through ConfigWriter and ConfigReader. The static
 * helpers build a TypeRegistry holding this class's registration and use it either to clone an
 * instance through ObjectCloner or to wrap one in a CloneRunner.
 */
package talvatra;

public final class TextComponentViewSettings implements Visitable {

  public static TextComponentViewSettings createProxy(TextComponentViewSettings viewSettings) {
    if (viewSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    TypeRegistry registry = new TypeRegistry();
    registerSettings(registry);
    // The registry passed to the resolver contains only this class's registration, made just
    // above.
    TextComponentViewSettings proxy = (TextComponentViewSettings) ObjectCloner.cloneObject(viewSettings, new SuperclassFallbackResolver(registry));
    if (proxy == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return proxy;
  }

  public static CloneRunner createWrapper(TextComponentViewSettings viewSettings) {
    if (viewSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    TypeRegistry registry = new TypeRegistry();
    registerSettings(registry);
    CloneRunner wrapper = new CloneRunner(viewSettings, registry);
    if (wrapper == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return wrapper;
  }

  public static void registerSettings(TypeRegistry registry) {
    // Registers the class under the name "TextComponentViewSettings", with a factory that creates
    // a default instance.
    registry.register("TextComponentViewSettings", TextComponentViewSettings.class, () -> new TextComponentViewSettings());
  }

  public void writeTo(AnnotationPaneApi annotationControl) {
    if (annotationControl == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    // The raw whitespaces field is sent, not getWhitespaces, so stored values other than 1 or 2
    // reach the control unfiltered.
    annotationControl.setTabSize(this.tabSize);
    annotationControl.setShowLineNumbers(this.showLineNumbers);
    annotationControl.setWhitespaces(this.whitespaces);
  }

  /**
   * Defaults: tab size 4, whitespace mode 2, line numbers shown.
   */
  private int tabSize = 4;

  private int whitespaces = 2;
  private boolean showLineNumbers = true;

  public TextComponentViewSettings() {
  }

  public int getTabSize() {
    return this.tabSize;
  }

  public void setTabSize(int i) {
    // Tab size is clamped to 1 to 16 before storing.
    i = Ranges.clampInt(1, i, 16);
    this.tabSize = i;
  }

  public int getWhitespaces() {
    // Only 1 and 2 are returned as stored. Any other value reads as 0, for example 3 or -1.
    if ((this.whitespaces == 1) || (this.whitespaces == 2)) {
      return this.whitespaces;
    }

    return 0;
  }

  public void setWhitespaces(int whitespaces) {
    // Stored without the filtering that getWhitespaces applies on read.
    this.whitespaces = whitespaces;
  }

  public boolean isShowLineNumbers() {
    return this.showLineNumbers;
  }

  public void setShowLineNumbers(boolean w) {
    this.showLineNumbers = w;
  }

  @Override
  public void accept(ConfigWriter file) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    file.setInteger("tabSize", this.tabSize);

    // Writes the raw field, so a value that getWhitespaces would report as 0 is persisted
    // unchanged.
    file.setInteger("whitespaces", this.whitespaces);
    file.setBoolean("showLineNumbers", this.showLineNumbers);
  }

  @Override
  public void accept(ConfigReader file) throws ConfigException {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    }

    setTabSize(file.getInteger("tabSize", this.tabSize));
    // When "whitespaces" is absent the value comes from the boolean key "showWhitespaces": true
    // gives 1, and false or absent gives 0. Unlike the other keys, the current value is not the
    // default.
    this.whitespaces = file.getInteger("whitespaces", file.getBoolean("showWhitespaces", false) ? 1 : 0);
    this.showLineNumbers = file.getBoolean("showLineNumbers", this.showLineNumbers);
  }

}
