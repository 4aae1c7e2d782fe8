/*
 * Source that exposes a line-separator provider and loads preview content into a LineText, with an
 * optional separator override; loading may throw IOException.
 */
package talvatra;

import java.io.IOException;

public interface ComparePreviewSource {
  HasLineSeparator getProvider();
  void loadPreview(LineText peer, LineSeparator override) throws IOException;
}
