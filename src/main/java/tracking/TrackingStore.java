package tracking;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.requests.Requests;

/**
 * Storage of the tracking requests (tracking_data rows with their custom_params). Each operation
 * is a suspending call: it takes the caller's continuation and returns its result, or the
 * coroutine suspension marker.
 */
public interface TrackingStore {

    /** Removes every stored request. */
    Object deleteAll(Continuation continuation);

    /** Removes the given requests (Requests), matched by id. */
    Object deleteEntities(List list, Continuation continuation);

    /** The requests whose state is one of the given ones (RequestState names), with their params. */
    Object getByRequestStates(List list, Continuation continuation);

    /** Every request with its params, oldest first. */
    Object getAll(Continuation continuation);

    /** Stores a request; completes with its row id. */
    Object insert(Requests requests, Continuation continuation);

    /** Rewrites the given requests, matched by id. */
    Object update(Requests[] requestsArr, Continuation continuation);

    /** Sets the ever id of every stored request. */
    Object updateEverId(String everId, Continuation continuation);
}
