/*
 * Fixed set of three named ignore modes; each constructor appends its instance to valueList, so
 * values lists OFF, GLOBAL_IGNORES and CUSTOM in declaration order as a read-only view.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IgnoreMode
	extends NamedType {

	/**
	 * Must stay declared above the constants: they are built during class initialisation in
	 * textual order and add themselves here, which would fail if this list were still null.
	 */
	private static final List valueList = new ArrayList();
	public static final List values = Collections.unmodifiableList(valueList);

	public static final IgnoreMode OFF = new IgnoreMode("off");
	public static final IgnoreMode GLOBAL_IGNORES = new IgnoreMode("global-ignores");
	public static final IgnoreMode CUSTOM = new IgnoreMode("custom");

	private IgnoreMode(String name) {
		super(name);
		valueList.add(this);
	}

}
