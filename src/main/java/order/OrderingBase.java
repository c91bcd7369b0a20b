/*
 * Empty package-private link passing OrderingCore's inherited members down to Ordering.
 */
package order;

abstract class OrderingBase extends OrderingCore {
}
