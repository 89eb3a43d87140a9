package com.alvolor.boilerplate.base;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens: inflates rootView, then runs the initialize steps in the order the
 * screen's initialize() gives.
 */
public abstract class FbbFragment extends Fragment {

    /** Marks the interfaces a host activity implements to hear from its fragments. */
    public interface FbbFragmentEvents {
    }

    protected View rootView;
    public int positionInViewPager;

    protected abstract View inflateRootView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initialize();

    protected abstract void initializeVariables();

    protected abstract void initializeRecyclerViews();

    /** Screens whose buttons need no setup of their own keep this empty step. */
    protected void initializeButtons() {
    }

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }
}
