/*
 * Keeps a track request repository but declares no methods that use it.
 */
package track.request

import repository.TrackRequestRepository

class TrackRequestHolder(private val trackRequestRepository: TrackRequestRepository)
