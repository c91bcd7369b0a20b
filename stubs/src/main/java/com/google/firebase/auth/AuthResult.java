// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry serves: the
// outcome of a sign-in. Its callers only use it as the result type of a Task, so it has no members.
package com.google.firebase.auth;

public interface AuthResult {
}
