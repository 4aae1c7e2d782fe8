/*
 * Extends SvnContext2 with the property history that the add dialog reads its entries from and
 * appends new entries to.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface StatusTarget extends SvnContext2 {
   @NotNull
   PropertyHistory getSelection();
}
