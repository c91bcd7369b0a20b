/*
 * Loads track requests from the repository, filtered to the given states when any are listed.
 */
package track.request

import repository.TrackRequestRepository

class RequestStateLoader(private val trackRequestRepository: TrackRequestRepository) {
    suspend fun loadRequests(request: Params) =
        if (request.requestStates.isNotEmpty()) {
            // An empty list loads every request rather than returning nothing.
            trackRequestRepository.loadRequestsByState(request.requestStates)
        } else {
            trackRequestRepository.loadAllRequests()
        }

    /**
     * Holds the state filter; the list is passed to the repository as is, duplicates included.
     */
    data class Params(
        val requestStates: List<RequestState>,
    )
}
