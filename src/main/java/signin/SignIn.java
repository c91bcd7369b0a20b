package signin;

import com.google.android.gms.common.api.Scope;

public abstract class SignIn {
    public static final com.google.android.gms.common.api.a_2.g_2 CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2();
    public static final com.google.android.gms.common.api.a_2.g_2 INTERNAL_CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2();
    
    public static final com.google.android.gms.common.api.a_2.a_3 CLIENT_BUILDER = new SignInClientFactory();
    static final com.google.android.gms.common.api.a_2.a_3 INTERNAL_CLIENT_BUILDER = new InternalSignInClientFactory();
    
    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    
    public static final com.google.android.gms.common.api.a_2 API = new com.google.android.gms.common.api.a_2("SignIn.API", 
                                          CLIENT_BUILDER, CLIENT_KEY);
    public static final com.google.android.gms.common.api.a_2 INTERNAL_API = new com.google.android.gms.common.api.a_2("SignIn.INTERNAL_API", 
                                                   INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
}
