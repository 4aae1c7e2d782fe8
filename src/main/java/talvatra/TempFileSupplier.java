/*
 * Object factory that yields the owning monitor's temp directory and throws IllegalStateException
 * if that field is null; createObject returns the same File as getTempFile.
 */
package talvatra;

import java.io.File;

class TempFileSupplier implements ObjectFactory {

  final NativeFileMonitor owner;

  TempFileSupplier(NativeFileMonitor owner) {
    this.owner = owner;
  }

  public File getTempFile() {
    File file = owner.tempDir;

    if (file == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return file;
    }
  }

  @Override
  public Object createObject() {
    File file = getTempFile();

    if (file == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return (Object) file;
    }
  }
}
