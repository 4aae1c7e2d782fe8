/*
 * Sorts RepositoryPaths by comparing their path strings; the raw compare casts both arguments and
 * delegates to compareByPath.
 */
package talvatra;

import java.util.Comparator;

/**
 * A raw Comparator orders RepoPaths by their string path. Elements that are not RepoPaths raise
 * ClassCastException.
 */
class LexicalPathComparator implements Comparator {
	/**
	 * The owner is stored but never read.
	 */
	final PathPatternList owner;
	LexicalPathComparator(PathPatternList owner){
		this.owner = owner;
	}
	    
		public int compareByPath(RepositoryPath first, RepositoryPath second) {
			
			// Uses String.compareTo, which compares UTF-16 code units and is case-sensitive, so
			// "B" sorts before "a".
			return first.getPath().compareTo(second.getPath());
		}
    @Override
  	public int compare(Object first, Object second) {
  		return compareByPath((RepositoryPath)first,(RepositoryPath)second);
  		}
    }
