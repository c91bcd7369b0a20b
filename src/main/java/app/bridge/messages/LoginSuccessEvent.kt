package app.bridge.messages

import io.piano.android.id.models.PianoIdToken

/**
 * Reports a successful sign-in, with the token of the signed-in user.
 */
class LoginSuccessEvent(val token: PianoIdToken) : BridgeEvent()
