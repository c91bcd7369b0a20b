/*
 * Runs a Piano ID sign-in inside the SSO flow. Once the view exists, and unless
 * SsoPresenter.spinnerShowing is set, it marks the home activity as loading and launches the Piano
 * sign-in screen through a result launcher registered in the constructor. The result comes back to
 * handleLoginResult. A null result dismisses an enclosing SSOFragment. A success passes the
 * token's sub claim as userId to resultHandler with the Piano path. A failure shows the exception
 * in a toast. newInstance attaches the login handler and presenter.
 */
package app.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.presentation.sso.SSOBaseFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.tecnichenuove.elettro.R;

import io.piano.android.id.models.PianoIdAuthResult;
import io.piano.android.id.models.PianoIdAuthFailureResult;
import io.piano.android.id.models.PianoIdAuthSuccessResult;
import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;
import io.piano.android.id.PianoIdException;

import io.piano.android.id.PianoId;
import io.piano.android.id.PianoIdAuthResultContract;
import io.piano.android.id.PianoIdClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PianoSsoFragment extends SSOBaseFragment {

    PianoIdClient pianoClient = PianoId.getClient();
    private final ActivityResultLauncher loginLauncher;

    public PianoSsoFragment() {
        // registerForActivityResult must be called before the fragment is created, which is why
        // this happens in the constructor and not in onCreateView.
        loginLauncher = registerForActivityResult(
                new PianoIdAuthResultContract(),
                input -> handleLoginResult(input)
        );
    }

    private void handleLoginResult(PianoIdAuthResult input) {
        if (input == null) {
            // The dismissal happens only when the parent is an SSOFragment; otherwise a null
            // result does nothing.
            if(getParentFragment() instanceof  SSOFragment) {
                ((SSOFragment) getParentFragment()).dismiss();
            }
        } else if (input instanceof PianoIdAuthSuccessResult) {
            PianoIdAuthSuccessResult event = (PianoIdAuthSuccessResult) input;
            Map claims = event.getToken().claims;
            Object obj = claims.get("sub");
            // Without a sub claim, nothing further happens: there is no login and no dismissal.
            if(obj != null) {
                JSONObject json = new JSONObject();
                try {
                    // A JSONException here skips loginWithCredentials without any message.
                    json.put("userId", claims.get("sub"));
                    resultHandler.loginWithCredentials(
                            resultHandler.getPianoPath(),
                            json
                    );
                } catch (JSONException e) {
                }
            }
        } else if (input instanceof PianoIdAuthFailureResult) {
            PianoIdException status = ((PianoIdAuthFailureResult) input).getException();
            // Concatenating with an empty string turns the exception into its toString text, or
            // "null".
            Toast.makeText(getActivity(), status + "", Toast.LENGTH_LONG).show();
        }
    }

    public static PianoSsoFragment newInstance(SsoLoginHandler ssoLoginHandler, SsoPresenter presenter) {
        PianoSsoFragment fragment = new PianoSsoFragment();
        // attachDependencies must run before the view is created, because the login result is
        // routed through resultHandler.
        fragment.attachDependencies(ssoLoginHandler, presenter);
        fragment.setRetainInstance(false);
        return fragment;
    }

    private void finishLogin() {
        FragmentActivity activity = getActivity();
        // The loading flag is set before the sign-in screen opens, and only when the host is
        // PPNativeHomeActivity.
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).setCydenexLoading(Boolean.TRUE);
        }
        launchPianoLogin();
    }

    private void launchPianoLogin() {
        loginLauncher.launch(pianoClient.signIn());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sso_piano, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When the flag is set, this creation clears it and skips the launch, so the next
        // onViewCreated launches sign-in. Otherwise sign-in starts right away.
        if (!SsoPresenter.spinnerShowing) {
            finishLogin();
        } else {
            SsoPresenter.spinnerShowing = Boolean.FALSE;
        }
    }
}
