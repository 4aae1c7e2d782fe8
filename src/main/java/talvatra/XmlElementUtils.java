/*
 * Looks up child nodes of an XmlNode by exact name, either collecting every match in order or
 * demanding exactly one.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlElementUtils {
  public static List findChildren(XmlNode parent, String name) {
    final List result = new ArrayList();

    for (Iterator it = parent.getChildren(); it.hasNext();) {
      final XmlNode child = (XmlNode) it.next();

      if (child.getName().equals(name)) {
        result.add(child);
      }
    }

    return result;
  }

  public static XmlNode findChild(XmlNode parent, String name, boolean required) throws XmlLookupException {
    final List candidates = findChildren(parent, name);

    // An optional child may be absent and then yields null. Two or more matches, or no match when
    // the child is required, throw XmlLookupException.
    if (candidates.isEmpty() && !required) {
      return null;
    }

    if (candidates.size() != 1) {
      throw new XmlLookupException("Expected exactly one element with name '" + name + "'.");
    }

    return (XmlNode) candidates.get(0);
  }
}
