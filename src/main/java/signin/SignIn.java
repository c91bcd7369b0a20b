/*
 * Declares the two sign-in API descriptors, each pairing a name with a client builder and a client
 * key. Java runs static initializers in source order, so the builder and key fields must stay
 * above API and INTERNAL_API, or those descriptors would be built with null references. Each API
 * has its own ClientKey instance, which keeps the two client types apart. The profile and email
 * scopes are shared constants for callers to request.
 */
package signin;

import com.google.android.gms.common.api.Scope;

public abstract class SignIn {
    public static final com.google.android.gms.common.api.Api.ClientKey CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey();
    public static final com.google.android.gms.common.api.Api.ClientKey INTERNAL_CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey();
    
    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder CLIENT_BUILDER = new SignInClientFactory();
    static final com.google.android.gms.common.api.Api.AbstractClientBuilder INTERNAL_CLIENT_BUILDER = new InternalSignInClientFactory();
    
    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    
    public static final com.google.android.gms.common.api.Api API = new com.google.android.gms.common.api.Api("SignIn.API", 
                                          CLIENT_BUILDER, CLIENT_KEY);
    public static final com.google.android.gms.common.api.Api INTERNAL_API = new com.google.android.gms.common.api.Api("SignIn.INTERNAL_API", 
                                                   INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
