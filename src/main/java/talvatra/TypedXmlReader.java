/*
 * An XML reader that maps the element names obj, prop, ref and collection to object, value,
 * reference and collection nodes and rejects any other element. It can also suppress character
 * data.
 */
package talvatra;

import java.io.InputStream;
import java.util.List;

class TypedXmlReader extends XmlReader {
  private final boolean reportCharacters;

  public TypedXmlReader(InputStream is, boolean reportCharacters) throws XmlLookupException {
    super(is);
    this.reportCharacters = reportCharacters;
  }

  @Override
  public XmlNode createNode(List typeStack, String elementName) throws XmlLookupException {
    if (elementName.equals("obj"))
      return new ObjectNode();
    if (elementName.equals("prop"))
      return new ValueNode();
    if (elementName.equals("ref"))
      return new ReferenceNode();
    if (elementName.equals("collection"))
      return new CollectionNode();
    throw new XmlLookupException("Don't know element type '" + elementName + "'.");
  }

  @Override
  public void characters(char[] ch, int start, int len) {
    // When reportCharacters is false, as XmlDocumentFiles.readStream builds it, text between
    // elements never reaches the base reader.
    if (!reportCharacters)
      return;
    super.characters(ch, start, len);
  }
}
