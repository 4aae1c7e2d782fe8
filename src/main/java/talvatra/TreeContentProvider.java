/*
 * Supplies children, nodes and ordering for the revisions tree, whose nodes are ObjectNode2
 * wrappers. getChildren expands a group, or a NodeValue's content, into sub-groups followed by
 * entries, and expands an entry into its sorted children; child entries are leaves. compare ranks
 * a node's value against an object of any of these kinds, putting groups ahead of entries and
 * entries ahead of child entries. matches reuses a node by swapping in the new value. Any value
 * type not handled raises BugException.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TreeContentProvider implements TreeSource {
   /**
    * Used only in compare; getChildren builds its own NodeComparator.
    */
   private static final NodeComparator COMPARATOR = new NodeComparator();

   public TreeContentProvider() {
   }

   @Override
   public List getChildren(TreeNode2 parent) {
      if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Object parentValue = ((ObjectNode2)parent).getValue();
         if (parentValue instanceof RevisionGroup) {
            List result = collectChildren((RevisionGroup)parentValue);
            if (result == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return result;
            }
         } else if (parentValue instanceof NodeValue) {
            List result = collectChildren(((NodeValue)parentValue).getContent());
            if (result == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return result;
            }
         } else if (parentValue instanceof RevisionEntry) {
            RevisionEntry entry = (RevisionEntry)parentValue;
            // Sorting runs on a copy, so the entry's own child collection keeps its order.
            ArrayList<RevisionChildEntry> children = new ArrayList(entry.getChildren());
            Collections.sort(children, new NodeComparator());
            ArrayList<RevisionChildEntry> result = new ArrayList(children);
            if (result == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return result;
            }
         } else if (parentValue instanceof RevisionChildEntry) {
            List result = Collections.emptyList();
            if (result == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
               return result;
            }
         } else {
            // Any other value type, a String included, is treated as a programming error.
            throw new BugException();
         }
      }
   }

   @Override
   public TreeNode2 createNode(Object o) {
      if (o == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         ObjectNode2 result = new ObjectNode2(o);
         if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return result;
         }
      }
   }

   @Override
   public boolean matches(TreeNode2 node, Object targetObject) {
      if (node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (targetObject == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         ObjectNode2 objectNode = (ObjectNode2)node;
         // Identity, not equals, decides: the same object returns false, and any other object
         // replaces the node's value and returns true.
         if (objectNode.getValue() == targetObject) {
            return false;
         } else {
            objectNode.setValue(targetObject);
            return true;
         }
      }
   }

   @Override
   public int compare(TreeNode2 element, Object otherObject) {
      if (element == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (otherObject == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Object value = ((ObjectNode2)element).getValue();
         if (value instanceof RevisionGroup) {
            if (otherObject instanceof RevisionGroup) {
               // Groups sort by name ascending and come ahead of any non-group object.
               return Comparators.compare((Comparable)((RevisionGroup)value).getName(), (Comparable)((RevisionGroup)otherObject).getName());
            } else {
               return -1;
            }
         } else if (value instanceof RevisionEntry) {
            if (otherObject instanceof RevisionEntry) {
               RevisionEntry otherEntry = (RevisionEntry)otherObject;
               // Entries sort newest date first; an entry comes before a child entry and after
               // anything else, so compare(entry, group) returns 1.
               return -1 * Comparators.compare(((RevisionEntry)value).getDate().getTime(), otherEntry.getDate().getTime());
            } else {
               return otherObject instanceof RevisionChildEntry ? -1 : 1;
            }
         } else if (value instanceof RevisionChildEntry) {
            if (otherObject instanceof RevisionChildEntry) {
               // Child entries use NodeComparator reversed and come after every other kind.
               return -1 * COMPARATOR.compareNodes((RevisionChildEntry)value, (RevisionChildEntry)otherObject);
            } else {
               return 1;
            }
         } else if (value instanceof String) {
            // A String node ranks ahead of any object.
            return -1;
         } else {
            throw new BugException();
         }
      }
   }

   /**
    * Returns a new mutable list: the sub-groups from getChildren first, then the entries from
    * getEntries.
    */
   private static List collectChildren(RevisionGroup group) {
      List children = new ArrayList();
      if (group == null) {
         return children;
      } else {
         children.addAll(group.getChildren());
         children.addAll(group.getEntries());
         return children;
      }
   }
}
