/*
 * Rebuilds an object graph from a tree of serial nodes in two passes over the same tree. The first
 * pass walks object and collection elements, has the factory create an empty object for each typed
 * object element, and stores it in objectsById under the number parsed from its "_ID_" id. The
 * second pass pushes the root element on nodeStack and calls accept on its object; read calls made
 * during accept look up child nodes by key on the top of the stack. Those calls convert values,
 * fill nested objects or resolve "_REF_" ids. Because every object exists before any is filled, a
 * reference may name an object that appears later in the tree.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;

/**
 * Deserializes an object graph from a tree of serialized nodes.
 *
 * First all objects below the root are created through the factory and registered by id,
 * then the root object is read, which fills the objects and resolves references by id.
 */
public class ObjectDeserializer extends AbstractSafeConfig {
    /**
     * The top entry is the object element currently being filled, and every key lookup resolves
     * against it; readObject pushes and pops exactly one entry per nested object.
     */
    private final NodeStack nodeStack = new NodeStack();

    /**
     * Maps the Long parsed from an "_ID_" id to the object created for it in the first pass;
     * readObject and readReference both look objects up here.
     */
    private final Map objectsById = new HashMap();

    /**
     * Creates an empty object from a type name whose leading "@" has already been stripped.
     */
    private final ObjectCodec factory;

    /**
     * Receives exceptions passed to logError, and is handed to each element context when it is
     * popped.
     */
    private final ErrorListener listener;

    /**
     * Constructs a new empty ObjectDeserializer.
     *
     * @param valueSource passed on to the superclass.
     */
    public ObjectDeserializer(
            @NotNull ObjectCodec factory,
            @NotNull ErrorListener listener,
            @NotNull ValueSource valueSource
    ) {
        super(valueSource);

        this.factory = factory;
        this.listener = listener;
    }

    /**
     * Creates all objects below the root element and reads the root object.
     *
     * @param document the document to read from
     * @throws ConfigException if a deserialize error occurs
     */
    public Visitable deserialize(Document document) throws ConfigException {

        XmlNode rootElement = document.getRootElement();
        if(rootElement instanceof ObjectNode) {
            // The first pass must come first, because readObject only fills objects already in
            // objectsById and returns null for a root that was never registered.
            readObjectNode((ObjectNode) rootElement);
            return readObject((SerialNode) document.getRootElement());
        }
        else {
            // A root of any other kind fails before a single object is created.
            throw new GraphException("rootElement isn't an object!");
        }
    }

    @Override
    protected Boolean readBoolean(String key) throws ConfigException {
        // getNode throws MissingValueException when the key is absent, so this read fails rather
        // than returning null; a property typed "_NULL_" still yields null.
        SerialNode node = getNode( key );
        return convertBoolean( node );
    }

    @Override
    protected Integer readInteger(String key) throws ConfigException {
        SerialNode node = getNode( key );
        return convertInteger( node );
    }

    @Override
    protected Long readLong(String key) throws ConfigException {
        SerialNode node = getNode( key );
        return convertLong( node );
    }

    @Override
    protected String readString(String key) throws MissingValueException {
        SerialNode node = getNode( key );
        return convertString( node );
    }

    @Override
    protected Visitable readNode(String key)
            throws ConfigException {
        // Fills the nested object created for this child in the first pass and returns it.
        return readObject( getNode( key ) );
    }

    @Override
    protected Visitable readNodeStrict(String key)
            throws ConfigException {
        // Only resolves the reference id to an already created object; no element is read into
        // that object here.
        return readReference( getNode( key ) );
    }

    @Override
    protected Collection readCollection(String key, ReadMode defaultValue)
            throws ConfigException {
        // Unlike the scalar reads, an absent key gives null here instead of an exception.
        SerialNode node = findNode(key);
        if(node == null) {
            return null;
        }
        List collection = new ArrayList();
        // The cast assumes that the node under this key is a collection element; any other kind of
        // node ends in a ClassCastException.
        CollectionNode collectionNode = (CollectionNode) node;
        if(collectionNode.getType() == null) {
            throw new ConfigException(
                    "Collection '" + collectionNode + "' has no collection type!"
            );
        }
        else if(collectionNode.getType().equals("_NULL_")) {
            return null;
        }
        // Every child is read with this one element kind; a type name that CloneModes.fromName
        // does not know gives null and ends in the ConfigException below.
        TypeMatcher typeMatcher = CloneModes.fromName(((CollectionNode) node).getType());
        if(typeMatcher == null) {
            throw new ConfigException(
                    "Collection '" + collectionNode + "' has an invalid collection type (" + collectionNode.getType() + ")!"
            );
        }
        Iterator children = collectionNode.getChildren();
        while(children.hasNext()) {
            SerialNode childNode = (SerialNode) children.next();
            // If one child has the wrong node kind or the wrong value type, the whole collection
            // read fails and no partial list is returned.
            if(typeMatcher == CloneModes.OBJECT) {
                collection.add(readObject(childNode));
            }
            else if(typeMatcher == CloneModes.REFERENCE) {
                collection.add(readReference(childNode));
            }
            else if(typeMatcher == CloneModes.BOOLEAN) {
                collection.add(convertBoolean(childNode));
            }
            else if(typeMatcher == CloneModes.BYTE) {
                collection.add(convertByte( childNode ));
            }
            else if(typeMatcher == CloneModes.CHARACTER) {
                collection.add(convertCharacter( childNode ));
            }
            else if(typeMatcher == CloneModes.DOUBLE) {
                collection.add(convertDouble( childNode ));
            }
            else if(typeMatcher == CloneModes.FLOAT) {
                collection.add(convertFloat( childNode ));
            }
            else if(typeMatcher == CloneModes.INTEGER) {
                collection.add(convertInteger( childNode ));
            }
            else if(typeMatcher == CloneModes.LONG) {
                collection.add(convertLong( childNode ));
            }
            else if(typeMatcher == CloneModes.SHORT) {
                collection.add(convertShort( childNode ));
            }
            else if(typeMatcher == CloneModes.STRING) {
                collection.add(convertString( childNode ));
            }
            else {
                // Reached for a matcher that fromName can return but this chain has no branch for.
                throw new IllegalArgumentException("Don't know how to handle '" + typeMatcher + "'.");
            }
        }
        return collection;
    }

    private SerialNode findNode( String key ) {
        // Returns null for an absent key, while getNode throws.
        return nodeStack.peek().findChild(key);
    }

    @SneakyThrows
    private SerialNode getNode( String key ) {
        SerialNode node = nodeStack.peek().findChild(key);
        if( node == null) {
            throw new MissingValueException("No property for key '" + key + "' found!");
        }
        return node;
    }

    private Boolean convertBoolean(SerialNode node) throws ConfigException {
        // Expects a property typed "boolean". Boolean.valueOf gives true only for "true" in any
        // letter case and false for any other text, so "yes" reads as false.
        final String value = getPropertyValue(node, "boolean", true);
        if(value == null) {
            return null;
        }
        try {
            return Boolean.valueOf(value);
        }
        catch(NumberFormatException e) {
            throw new ConfigException(
                    "Property '" + node + "' not convertable to Boolean!"
            );
        }
    }

    private Byte convertByte( SerialNode node ) throws ConfigException {
        final String value = getPropertyValue(node, "byte", true);
        if(value == null) {
            return null;
        }
        try {
            // "127" fits, but "128" is outside the range -128 to 127, so it ends in
            // ConfigException.
            return Byte.valueOf(value);
        }
        catch(NumberFormatException e) {
            throw new ConfigException(
                    "Property '" + node + "' not convertable to Byte!"
            );
        }
    }

    private Character convertCharacter( SerialNode node)
            throws ConfigException {
        final String value = getPropertyValue(node, "char", true);
        // An empty value is treated like a "_NULL_" property and gives null, while a value of two
        // or more characters such as "ab" is rejected.
        if(value == null || value.length() == 0) {
            return null;
        }

        if(value.length() > 1) {
            throw new ConfigException(
                    "Property '" + node + "' not convertable to Character!"
            );
        }
        return new Character(value.charAt(0));
    }

    private Double convertDouble( SerialNode node ) throws ConfigException {
        final String value = getPropertyValue(node, "double", true);
        if(value == null) {
            return null;
        }
        try {
            // Double.valueOf trims surrounding whitespace and accepts exponent forms, so " 1e3 "
            // gives 1000.0; text it rejects becomes a ConfigException unless it is one of the
            // three special spellings below.
            return Double.valueOf(value);
        }
        catch(NumberFormatException e) {
            if(value.equals("Infinity")) {
                return new Double(Double.POSITIVE_INFINITY);
            }
            else if(value.equals("-Infinity")) {
                return new Double(Double.NEGATIVE_INFINITY);
            }
            else if(value.equals("NaN")) {
                return new Double(Double.NaN);
            }
            else {
                throw new ConfigException(
                        "Property '" + node + "' not convertable to Double!"
                );
            }
        }
    }

    private Float convertFloat( SerialNode node ) throws ConfigException {
        final String value = getPropertyValue(node, "float", true);
        if(value == null) {
            return null;
        }
        try {
            // Parses the same way as convertDouble, but to float precision, with the same three
            // special spellings.
            return Float.valueOf(value);
        }
        catch(NumberFormatException e) {
            if(value.equals("Infinity")) {
                return new Float(Float.POSITIVE_INFINITY);
            }
            else if(value.equals("-Infinity")) {
                return new Float(Float.NEGATIVE_INFINITY);
            }
            else if(value.equals("NaN")) {
                return new Float(Float.NaN);
            }
            else {
                throw new ConfigException(
                        "Property '" + node + "' not convertable to Float!"
                );
            }
        }
    }

    private Integer convertInteger( SerialNode node) throws ConfigException {
        final String value = getPropertyValue(node, "int", true);
        if(value == null) {
            return null;
        }
        try {
            // "2147483647" is the largest value accepted; "2147483648" overflows and ends in
            // ConfigException.
            return Integer.valueOf(value);
        }
        catch(NumberFormatException e) {
            throw new ConfigException(
                    "Property '" + node + "' not convertable to Integer!"
            );
        }
    }

    private Long convertLong( SerialNode node ) throws ConfigException {
        final String value = getPropertyValue(node, "long", true);
        if(value == null) {
            return null;
        }
        try {
            // Text outside the long range, or text with a trailing "L", is rejected with
            // ConfigException.
            return Long.valueOf(value);
        }
        catch(NumberFormatException e) {
            throw new ConfigException(
                    "Property '" + node + "' not convertable to Long!"
            );
        }
    }

    private Short convertShort( SerialNode node ) throws ConfigException {
        final String value = getPropertyValue(node, "short", true);
        if(value == null) {
            return null;
        }
        try {
            // Accepts -32768 to 32767, so "40000" ends in ConfigException.
            return Short.valueOf(value);
        }
        catch(NumberFormatException e) {
            throw new ConfigException(
                    "Property '" + node + "' not convertable to Short!"
            );
        }
    }

    private String convertString( SerialNode node ) throws MissingValueException {
        // The expected type name is "String" with a capital S; LogFormat.decode is applied only to
        // a present value, and null is returned as is.
        String value = getPropertyValue(node, "String", true);
        if(value != null) {
            value = LogFormat.decode(value);
        }
        return value;
    }

    // read element-objects

    private Visitable readObject( SerialNode node)
            throws ConfigException {
        // Only an object element can be filled; a value, reference or collection element under
        // this key is an error.
        if(!(node instanceof ObjectNode)) {
            throw new ConfigException(
                    "Element '" + node + "' isn't a object!"
            );
        }
        ObjectNode objectNode = (ObjectNode) node;
        final String typeId = objectNode.getType();
        final String objectId = objectNode.getId();
        // The checks run in this order: type, then id, then the "_NULL_" test, so even an element
        // marking a null object must carry an id attribute.
        if(typeId == null) {
            throw new ConfigException(
                    "In element '" + node + "' the type is missing!"
            );
        }
        else if(objectId == null) {
            throw new ConfigException(
                    "In element '" + node + "' the id is missing!"
            );
        }
        else if(typeId.equals("_NULL_")) {
            return null;
        }
        // For example, "_ID_12" gives the key 12.
        Long objectKey = parseId(objectId, "_ID_", objectNode);
        Visitable target = (Visitable) objectsById.get(objectKey);
        // If no object was registered under this id, for example because the first pass skipped
        // the element, the result is null and nothing is filled.
        if(target == null) {
            return null;
        }

        // Pushed so that any read calls made while accept runs resolve their keys against this
        // element.
        nodeStack.push(new ElementContext( objectNode ));
        try {
            target.accept(this);
            return target;
        }
        catch(ConfigException e) {
            throw e;
        }
        catch(RuntimeException e) {
            throw new ConfigException(e);
        }
        finally {
            // Popping in finally keeps the stack balanced even when filling fails; the popped
            // context then gets the listener through finish.
            nodeStack.pop().finish(listener);
        }
    }

    private Visitable readReference(SerialNode node)
            throws ConfigException {
        // Only a reference element can be resolved; an inline object under this key is rejected
        // here.
        if(!(node instanceof ReferenceNode)) {
            throw new ConfigException("Element '" + node + "' isn't a reference!");
        }
        ReferenceNode referenceNode = (ReferenceNode) node;
        final String typeId = referenceNode.getType();
        // A missing or "_NULL_" type gives null without parsing the id.
        if(typeId == null || typeId.equals("_NULL_")) {
            return null;
        }
        // For example, "_REF_7" gives 7, which returns the object registered from "_ID_7", or null
        // if no element had that id.
        Long refId = parseId(referenceNode.getRefId(), "_REF_", referenceNode);

        return (Visitable) objectsById.get(refId);
    }

    @SneakyThrows
    private String getPropertyValue(SerialNode node, String expectedType, boolean allowNull)
            throws MissingValueException {
        if(!(node instanceof ValueNode)) {
            throw new ConfigException("Element '" + node + "' isn't a property!");
        }
        ValueNode v = (ValueNode) node;
        final String valueTypeId = v.getType();
        if(valueTypeId == null) {
            throw new ConfigException("Property '" + v + "' has no type!");
        }
        else if(valueTypeId.equals("_NULL_")) {
            if(!allowNull) {
                throw new ConfigException("Property '" + v + "' must not be null!");
            }
            return null;
        }
        else if(!valueTypeId.equals(expectedType)) {
            throw new MissingValueException(
                    "Property '" + v + "' isn't of type " + expectedType + "!"
            );
        }
        String valueData = v.getValue();
        // A typed property without a value attribute is an error and not a null.
        if(valueData == null) {
            throw new ConfigException("Property '" + v + "' has no value!");
        }
        return valueData;
    }

    @Override
    protected void logError(MissingValueException e) {
        // Passes the exception to the listener instead of throwing it.
        listener.handle(e);
    }

    private String stripTypePrefix(String typename) {
        // Turns "@Person" into "Person".
        if(typename.startsWith("@")) {
            return typename.substring("@".length());
        }
        else {
            // A type without the "@" prefix gives null, which lookupObject turns into a
            // GraphException.
            return null;
        }
    }

    private Visitable lookupObject(String typeId, SerialNode forError)
            throws ConfigException {
        String typename = stripTypePrefix(typeId);
        if(typename == null) {
            throw new GraphException(
                    "In element '"
                            + forError
                            + "' type '"
                            + typeId
                            + "' not understood!"
            );
        }
        // The factory receives the bare type name and returns the new, still empty object.
        return factory.create(typename);
    }

    private void readObjectNode(ObjectNode objectNode)
            throws ConfigException {
        // Null or "_NULL_" object elements create nothing, and their children are not visited.
        if(objectNode.getType() == null || objectNode.getType().equals("_NULL_")) {
            return;
        }
        else {
            try {
                registerId(objectNode, objectNode.getType(), objectNode.getId());
            }
            catch(MissingValueException e) {
                // When registration throws MissingValueException, this element and its whole
                // subtree are skipped and their ids stay unregistered, so readObject later returns
                // null for them.
                return;
            }
        }

        // Children are registered after their parent, depth first, in document order.
        readChildren(objectNode);
    }

    private void registerId(SerialNode objectNode, String typeId, String objectId) throws ConfigException {
        // The id must carry the "_ID_" prefix; an id such as "_REF_3" on an object element is
        // rejected here with its own message.
        if(!objectId.startsWith("_ID_")) {
            throw new GraphException(
                    "Unknown id '" + objectId + "' in element '" + objectNode + "'!"
            );
        }
        Long objectKey = parseId(objectId, "_ID_", objectNode);

        Object oldObject = objectsById.get(objectKey);
        // Two elements that both use "_ID_5" fail on the second one.
        if(oldObject != null) {
            throw new GraphException(
                    "In element '"
                            + objectNode
                            + "' object '"
                            + oldObject
                            + "' with same id '"
                            + objectKey
                            + "' already exists!"
            );
        }

        // The object is only created here; it is filled later, when readObject reaches its
        // element.
        objectsById.put(objectKey, lookupObject(typeId, objectNode));
    }

    private void readCollectionNode(CollectionNode collectionNode)
            throws ConfigException {
        // Collections typed "_NULL_" or "ref" hold no object elements that need creating.
        if(collectionNode.getType().equals("_NULL_")) {
            return;
        }
        else if(collectionNode.getType().equals("ref")) {
            // collections of references are not traversed
            return;
        }
        // Any other collection is walked, so object elements nested inside collections are created
        // as well.
        readChildren( collectionNode );
    }

    private void readChildren( SerialNode node ) throws ConfigException{
        Iterator children = node.getChildren();
        while(children.hasNext()) {
            SerialNode childNode = (SerialNode) children.next();
            // Only object and collection children are visited; value and reference children play
            // no part in the first pass.
            if(childNode instanceof ObjectNode) {
                readObjectNode((ObjectNode) childNode);
            }
            else if(childNode instanceof CollectionNode) {
                readCollectionNode((CollectionNode) childNode);
            }
        }
    }

    private Long parseId(String idAttribute, String key, SerialNode node) throws GraphException {
        // With the key "_ID_", "_ID_42" gives 42; Long.valueOf accepts a sign, so "_ID_-1" gives
        // -1.
        if(idAttribute.startsWith(key)) {
            String idSuffix = idAttribute.substring(key.length());
            try {
                return Long.valueOf(idSuffix);
            }
            catch(NumberFormatException e) {
            }
        }
        // Both a wrong prefix and a suffix that is not a number, such as "_ID_x", end here.
        throw new GraphException("Invalid id '" + idAttribute + "' in element '" + node + "'!");
    }

    /**
     * A shared static format: a four-digit year, month, day, 24-hour time, and milliseconds after
     * a comma.
     */
    public static final DateFormat DATE_FORMAT = DateFormats.wrapFormat(
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS")
    );
}
