/*
 * Defines four named depth constants ordered by an integer rank, with static helpers that compare
 * two depths by rank and pick the deeper of two depths that may each be null.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class Depth3 extends NamedType {

	// depth values in ascending order
	public static final Depth3 EMPTY = new Depth3("empty", 0);
	public static final Depth3 FILES = new Depth3("files", 1);
	public static final Depth3 IMMEDIATES = new Depth3("immediates", 2);
	public static final Depth3 INFINITY = new Depth3("infinity", 3);

	/**
	 * ALL lists the constants in ascending rank order, from EMPTY up to INFINITY.
	 */
	public static final List ALL = Collections.unmodifiableList(Arrays.asList(EMPTY, FILES, IMMEDIATES, INFINITY));

	private final int rank;

	public static boolean isAtLeast(Depth3 depthA, Depth3 depthB) {
		return depthA.rank >= depthB.rank;
	}

	public static boolean isGreaterThan(Depth3 depthA, Depth3 depthB) {
		return depthA.rank > depthB.rank;
	}

	/**
	 * Null means absent, so max(null, FILES) is FILES and max(null, null) is null; on equal ranks
	 * the first argument wins.
	 */
	@Nullable
	public static Depth3 max(@Nullable Depth3 depthA, @Nullable Depth3 depthB) {
		if (depthA == null) {
			return depthB;
		}
		if (depthB == null) {
			return depthA;
		}
		return isAtLeast(depthA, depthB) ? depthA : depthB;
	}

	private Depth3(String name, int rank) {
		super(name);
		this.rank = rank;
	}

}
