package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Line-ending styles; each constant registers itself, so VALUES follows declaration order.
 */
public final class EolStyle2 extends NamedType {

    /**
     * Declared before the constants so it exists when their constructors add to it.
     */
    private final static List registry = new ArrayList();

    public final static EolStyle2 PLATFORM = new EolStyle2("platform", Settings.lineSeparator);
    public final static EolStyle2 LF = new EolStyle2("lf", "\n");
    public final static EolStyle2 CR = new EolStyle2("cr", "\r");
    public final static EolStyle2 CRLF = new EolStyle2("crlf", "\r\n");

    public static final List VALUES = Collections.unmodifiableList(registry);

    private final String lineSeparator;

    private EolStyle2(String name, String lineSeparator) {
        super(name);
        registry.add(this);
        this.lineSeparator = lineSeparator;
    }

}
