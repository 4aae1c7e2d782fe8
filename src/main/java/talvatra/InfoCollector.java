/*
 * Info callback that collects every Info it receives; getInfo returns the first one, or null if
 * none arrived, which hasInfo tells apart.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.callback.InfoCallback;
import org.apache.subversion.javahl.types.Info;

public class InfoCollector implements InfoCallback {

  public void singleInfo(Info info) {
    infos.add(info);
  }

  public boolean hasInfo() {
    return !infos.isEmpty();
  }

  public Info getInfo() {
    return hasInfo() ? ((Info) infos.get(0)) : null;
  }

  final List infos = new ArrayList();
}
