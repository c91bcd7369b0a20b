package trace

/**
 * The strategy used when the platform offers nothing more specific.
 */
class DefaultTraceStrategy : TraceStrategy
