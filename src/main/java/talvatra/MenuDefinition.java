/*
 * Implementations describe menu content once and replay it into any MenuVisitor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A menu layout that a {@link MenuVisitor} can walk: each of its entries is reported to the
 * visitor's add methods in menu order.
 */
public interface MenuDefinition {
    void visit(@NotNull MenuVisitor visitor);
}
