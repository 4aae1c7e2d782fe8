/*
 * Pair of merge-info maps that the merge-info cache writes and reads back. The constructor stores
 * the given maps without copying them.
 */
package talvatra;

import java.util.Map;

public class MergeInfoData {

	private final Map mergeInfos;
	private final Map extraMergeInfos;

	public MergeInfoData(Map mergeInfos, Map extraMergeInfos) {
		this.mergeInfos = mergeInfos;
		this.extraMergeInfos = extraMergeInfos;
	}

	public Map getMergeInfos() {
		return this.mergeInfos;
	}

	public Map getExtraMergeInfos() {
		return this.extraMergeInfos;
	}

}
