/*
 * Computes a result object from an SvnSessionFactory.
 */
package talvatra;

interface Transformer {
    Object apply(SvnSessionFactory sessionFactory);
}
