package repository

import track.request.RequestState
import track.request.TrackRequest

/**
 * The stored tracking requests: reading them by state and sending them to the tracking server.
 */
interface TrackRequestRepository {

    /** The stored requests whose state is one of [requestStates], oldest first. */
    suspend fun loadRequestsByState(requestStates: List<RequestState>): List<TrackRequest>

    /** Every stored request, oldest first. */
    suspend fun loadAllRequests(): List<TrackRequest>

    /** Sends the given requests; each is marked DONE when sent or FAILED when not. */
    suspend fun sendTrackRequests(trackRequests: List<TrackRequest>)

    /** Sends every stored request that is not yet DONE. */
    suspend fun sendAllTrackRequests()
}
