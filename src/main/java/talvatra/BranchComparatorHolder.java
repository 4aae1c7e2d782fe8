/*
 * Single accessor through which the browser reaches its settable BranchComparatorOption.
 */
package talvatra;

/**
 * Holds the sort options of the tag and branch browser.
 */
public interface BranchComparatorHolder {
    BranchComparatorOption getBranchComparatorOption();
}
