/*
 * Persisted path to the svnadmin executable, written and read through SettingsCodec under the key
 * "svnadminExecutable". Reading passes the current value as the fallback, and the path stays null
 * until one is read or set.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class SvnadminSettings implements Visitable {
  private File svnadminExecutable;
    
  @Override
  public void accept(@NotNull ConfigWriter writer) {
    SettingsCodec.putFile(writer, "svnadminExecutable", this.svnadminExecutable);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) {
    this.svnadminExecutable = SettingsCodec.getFile(reader, "svnadminExecutable", this.svnadminExecutable);
  }
}
