/*
 * Empty package-private link extending OrderingSupport so its members reach OrderingBase.
 */
package order;

abstract class OrderingCore extends OrderingSupport {
}
