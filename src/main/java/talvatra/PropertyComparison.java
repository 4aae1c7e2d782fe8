/*
 * Compares the visible property sets of two sides by name, and either reports whether any value
 * differs or shows the sets in PropertyCompareDialog. create returns null when the rules'
 * expirable is unavailable. The constructor filters both sources once. hasChanges and
 * showDifferences then build the same name-keyed diff list from those sets, and both do nothing
 * when either set is null.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class PropertyComparison {
   /**
    * Holds visible properties only, because names that LogFlags marks hidden are dropped in
    * filterProperties. It is null when the source's names are unknown and empty when there was no
    * source.
    */
   private final Set leftProperties;
   private final Set rightProperties;
   private final String leftName;
   private final String rightName;
   private final SvnContext2 rules;
   private final PanelFactory store;
   private final DialogDisplayer progress;

   public static PropertyComparison create(PropertyNameSource leftSource, PropertyNameSource rightSource, String leftName, String rightName, SvnContext2 rules, PanelFactory store, DialogDisplayer progress) {
      // Callers must handle a null result when the expirable is unavailable.
      return !rules.getExpirable().isAvailable() ? null : new PropertyComparison(leftSource, rightSource, leftName, rightName, rules, store, progress);
   }

   private PropertyComparison(PropertyNameSource leftSource, PropertyNameSource rightSource, String leftName, String rightName, SvnContext2 rules, PanelFactory store, @NotNull DialogDisplayer progress) {
      this.leftName = leftName;
      this.rightName = rightName;
      this.rules = rules;
      this.store = store;
      this.progress = progress;
      // A null set means the names are unknown. Then hasChanges reports false and showDifferences
      // shows nothing.
      this.leftProperties = filterProperties(leftSource);
      this.rightProperties = filterProperties(rightSource);
   }

   public boolean hasChanges() {
      if (this.leftProperties != null && this.rightProperties != null) {
         // Each record carries both sides' content for one name, and the first pair that
         // Comparators.equal rejects ends the scan with true. For example, left {a=1} and right
         // {a=1, b=2} give a record for b whose left content is null.
         for (ContentRecord diff : (List<ContentRecord>) diff(this.leftProperties, this.rightProperties)) {
            if (!Comparators.equal(diff.getContent2(), diff.getContent())) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Whether both sides have the same visible properties; see hasChanges.
    */
   public boolean isEqual() {
      return !hasChanges();
   }

   /**
    * Alias for showDifferences.
    */
   public void open() {
      showDifferences();
   }

   public void showDifferences() {
      if (this.leftProperties != null && this.rightProperties != null) {
         // The dialog is shown through SwtThreads.runSync, and the diff list is built inside that
         // call.
         SwtThreads.runSync(() -> {
            PropertyCompareDialog.showCompare(diff(this.leftProperties, this.rightProperties), this.leftName, this.rightName, this.rules, this.store, this.progress);
         });
      }
   }

   @NotNull
   private static Map indexByName(Set properties) {
      // A later entry with the same name replaces an earlier one, so duplicate names keep a single
      // entry. A null set gives an empty map.
      Map result = new HashMap();
      if (properties == null) {
         return result;
      } else {
         for (PropertyEntry2 property : (Set<PropertyEntry2>) properties) {
            result.put(property.getName(), property);
         }

         return result;
      }
   }

   @NotNull
   private static List diff(Set left, Set right) {
      List result = new ArrayList();
      Map leftMap = indexByName(left);
      Map rightMap = indexByName(right);
      // The union of names covers properties found on either side. A HashSet has no fixed order,
      // so the records come out in no defined order.
      Set allNames = new HashSet();
      allNames.addAll(leftMap.keySet());
      allNames.addAll(rightMap.keySet());

      for (String name : (Set<String>) allNames) {
         PropertyEntry2 leftProperty = (PropertyEntry2)leftMap.get(name);
         PropertyEntry2 rightProperty = (PropertyEntry2)rightMap.get(name);
         ContentRecord diff = new ContentRecord();
         // A name counts as binary if the property on either side is binary, and that flag goes
         // with the second setContent call.
         boolean isBinary = rightProperty != null && rightProperty.isBinary() || leftProperty != null && leftProperty.isBinary();
         diff.setName(name);
         diff.setContent(leftProperty != null ? leftProperty.getContent() : null);
         diff.setContent(rightProperty != null ? rightProperty.getContent() : null, isBinary);
         result.add(diff);
      }

      return result;
   }

   // Returns null if the property names are not known, so no comparison is possible.
   private static Set filterProperties(PropertyNameSource source) {
      if (source == null) {
         // A missing source counts as having no properties, which differs from a source whose
         // names are unknown.
         return Collections.emptySet();
      } else {
         Set properties = source.getPropertyNames();
         if (properties == null) {
            return null;
         } else {
            // Filtering builds a new set and leaves the source's set untouched.
            Set result = new HashSet(properties.size());

            for (PropertyEntry2 property : (Set<PropertyEntry2>) properties) {
               if (!LogFlags.isHidden(property.getName())) {
                  result.add(property);
               }
            }

            return result;
         }
      }
   }
}
