/*
 * An object cloner over root1 whose source object is the separately supplied root2. linkChildren
 * runs the cloner's execute step.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RootReader extends ObjectCloner {
  @NotNull
  private final Visitable root3;

  public RootReader(@NotNull Visitable root1, @NotNull Visitable root2, @NotNull ObjectCodec objectCodec) throws ConfigException {
    super(root1, objectCodec, ValueSources.DEFAULT);
    this.root3 = root2;

    // root3 is assigned before init(), so any call to resolveSource during init returns root2
    // rather than null.
    init();
  }

  @Override
  protected Visitable resolveSource() {
    return root3;
  }

  public void linkChildren() throws ConfigException {
    execute();
  }
}
