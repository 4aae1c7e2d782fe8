/*
 * Defines four line-ending constants, each pairing a key with its separator string. VALUES
 * collects them through the registry list that every constructor appends to.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Line-ending styles; each constant registers itself, so VALUES follows declaration order.
 */
public final class NativeEolStyle extends NamedType {

    /**
     * Declared before the constants so it exists when their constructors add to it.
     */
    private final static List registry = new ArrayList();

    /**
     * PLATFORM takes its separator from Settings.lineSeparator when this class initializes.
     */
    public final static NativeEolStyle PLATFORM = new NativeEolStyle("platform", Settings.lineSeparator);
    public final static NativeEolStyle LF = new NativeEolStyle("lf", "\n");
    public final static NativeEolStyle CR = new NativeEolStyle("cr", "\r");
    public final static NativeEolStyle CRLF = new NativeEolStyle("crlf", "\r\n");

    /**
     * VALUES is a read-only view of registry, not a copy, and holds PLATFORM, LF, CR and CRLF in
     * that order.
     */
    public static final List VALUES = Collections.unmodifiableList(registry);

    private final String lineSeparator;

    private NativeEolStyle(String name, String lineSeparator) {
        super(name);
        // Registering in the constructor means any constant declared here joins VALUES at its
        // declaration position.
        registry.add(this);
        this.lineSeparator = lineSeparator;
    }

}
