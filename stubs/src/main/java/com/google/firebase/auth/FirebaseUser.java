// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry serves: a
// signed-in user. Its callers only hold it, so it has no members; a test that signs someone in
// subclasses it.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
