/*
 * Room converters that store RequestState as a string and read it back.
 */
package app.requeststate

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import app.requests.Requests.RequestState

@ProvidedTypeConverter
class RequestStateConverter {
    @TypeConverter
    fun stateToString(requestState: RequestState): String {
        return requestState.asString()
    }

    @TypeConverter
    fun stringToState(value: String): RequestState {
        // valueOf throws if the string names no constant, so the round trip depends on asString
        // producing a name it accepts.
        return RequestState.valueOf(value)
    }
}
