package track.request

/**
 * A tracking request as the senders handle it: the stored request with its custom parameters.
 */
typealias TrackRequest = model.TrackingDataWithParams

/**
 * Where a stored tracking request is in its sending life cycle.
 */
typealias RequestState = app.requests.Requests.RequestState
