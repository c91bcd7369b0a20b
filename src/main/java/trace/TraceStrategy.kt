package trace

/**
 * The platform-specific strategy that ThrowableSuppressor.createTraceStrategy hands out.
 */
interface TraceStrategy
