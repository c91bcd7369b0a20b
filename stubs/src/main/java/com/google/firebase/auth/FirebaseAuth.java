// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry serves. There
// is no sign-in service behind it: nobody is signed in, and a sign-in fails, unless a test has
// said which user the next sign-in gives (setNextSignInUserForTesting).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;
    private FirebaseUser nextSignInUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in with a token from the app's server. Without a user set by a test the task fails;
     * with one, that user becomes the current user and the set user is used up.
     */
    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("empty token"));
        }
        if (nextSignInUser == null) {
            return Tasks.forException(new IllegalStateException("No sign-in service in this build"));
        }
        currentUser = nextSignInUser;
        nextSignInUser = null;
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    /** For tests: the user the next sign-in gives; null makes sign-ins fail again. */
    public synchronized void setNextSignInUserForTesting(FirebaseUser user) {
        nextSignInUser = user;
    }
}
