/*
 * Sends the given track requests through the repository; an empty list switches to the
 * repository's send-all call instead of sending nothing.
 */
package track.request

import repository.TrackRequestRepository

class TrackRequestSender(private val trackRequestRepository: TrackRequestRepository) {
    suspend fun sendTrackRequests(request: Params) =
        if (request.trackRequests.isNotEmpty()) {
            trackRequestRepository.sendTrackRequests(request.trackRequests)
        } else {
            trackRequestRepository.sendAllTrackRequests()
        }

    data class Params(
        val trackRequests: List<TrackRequest>,
    )
}
