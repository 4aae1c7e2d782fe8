/*
 * Holds the map from ActionId to KeyStroke and persists it as a collection of KeyStrokeBinding
 * elements. registerTypes must be called on the type registry so that both classes can be created
 * when reading. Writing turns each map entry into a binding and sorts the bindings by id name, and
 * reading rebuilds the map from them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.KeyStroke;

public final class KeyStrokeMappings implements Visitable {

    public static void registerTypes(TypeRegistry registry) {
        registry.register("KeyStrokes", KeyStrokeMappings.class, new KeyStrokeMappingsFactory());
        registry.register("KeyStroke", KeyStrokeBinding.class, new KeyStrokeFactory());

        registry.register("Accelerators");
        registry.register("Accelerator");
    }

    private final Map keyStrokes = new HashMap();

    /**
     * Returns a read-only view, so callers can change the map only through setKeyStrokes.
     */
    public Map getKeyStrokes() {
        return Collections.unmodifiableMap(keyStrokes);
    }

    public void setKeyStrokes(Map keyStrokes) {
        if (keyStrokes == null) {
            throw new IllegalArgumentException("keyStrokes must not be null");
        }

        // Copies the entries instead of keeping the argument, so later changes to the caller's map
        // do not reach this one.
        this.keyStrokes.clear();
        this.keyStrokes.putAll(keyStrokes);
    }

    @Override
    public void accept(ConfigWriter config) throws ConfigException {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        final List result = new ArrayList(keyStrokes.size());

        for (Iterator iterator = keyStrokes.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            result.add(new KeyStrokeBinding((ActionId) entry.getKey(), (KeyStroke) entry.getValue()));
        }

        // HashMap order is unspecified, so sorting by id name keeps the written order independent
        // of it.
        Collections.sort(result, new KeyStrokeComparator(this));

        config.setCollectionElements("id-keystroke-mapping", result);
    }

    @Override
    public void accept(ConfigReader config) throws ConfigException {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }

        final List result = new ArrayList();

        // The collection is read before the clear, so if reading throws, the current map is left
        // as it was.
        config.getCollectionStrict("id-keystroke-mapping", result);

        keyStrokes.clear();

        for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            KeyStrokeBinding keyStrokeBinding = (KeyStrokeBinding) iterator.next();
            // A duplicate id keeps the key stroke of its last binding in the list.
            keyStrokes.put(keyStrokeBinding.getId(), keyStrokeBinding.getKeyStroke());
        }
    }
}
