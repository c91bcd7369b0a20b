package track.request

import repository.TrackRequestRepository

class RequestStateLoader(private val trackRequestRepository: TrackRequestRepository) {
    suspend fun loadRequestStates(request: Params) =
        if (request.requestStates.isNotEmpty()) {
            // An empty list loads every request state rather than returning nothing.
            trackRequestRepository.loadRequestStates(request.requestStates)
        } else {
            trackRequestRepository.loadAllRequestStates()
        }

    data class Params(
        val requestStates: List<RequestState>,
    )
}
