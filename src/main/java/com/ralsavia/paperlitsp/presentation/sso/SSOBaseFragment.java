/*
 * Abstract base for SSO screens that get activity results through the host activity instead of
 * through the fragment's own onActivityResult. onAttach casts the host to ResultListenerRegistry.
 * onActivityCreated registers this fragment with it and then calls loadProfile, and onDestroy
 * unregisters it. onActivityResult2 hands each forwarded result to the SsoPresenter, so
 * attachDependencies must have run before any result arrives.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;
import app.ralsavia.ActivityResultListener;
import app.ralsavia.ResultListenerRegistry;

public abstract class SSOBaseFragment extends Fragment implements ActivityResultListener {

    protected SsoLoginHandler loginHandler;

    /**
     * Host activity seen as a ResultListenerRegistry; set in onAttach and cleared in onDestroy.
     */
    private ResultListenerRegistry resultForwarder;

    protected SsoPresenter resultHandler;

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Passes request code, result code and data to the presenter unchanged, with no filtering
        // here.
        resultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook called after registration in onActivityCreated; empty here, so only subclasses that
     * show account data override it.
     */
    protected void loadProfile(){

    }

    protected void attachDependencies(SsoLoginHandler loginHandler, SsoPresenter resultHandler){
        this.loginHandler = loginHandler;
        this.resultHandler = resultHandler;
    }


    @Override
    public Context getContext() {
        // Gives back the application context instead of the activity, or null while detached, so
        // callers get no activity theme from it.
        Activity context = getActivity();
        Context appContext = null;
        if(context != null) {
            appContext = context.getApplicationContext();
        }
        return appContext;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultForwarder.addListener(this);
        // Runs after the view from onCreateView exists, so an override may touch bound views.
        loadProfile();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ResultListenerRegistry fails at attach with a
        // ClassCastException carrying a readable message.
        try {
            resultForwarder = (ResultListenerRegistry) getActivity();
        }catch(ClassCastException e){
            throw new ClassCastException("Activity must implement ForwardActivityResult.");
        }
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy running when onAttach never set the field.
        if(resultForwarder != null){
            resultForwarder.removeListener(this);
        }
        resultForwarder = null;
        super.onDestroy();
    }
}
