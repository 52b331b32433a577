/*
 * Inflates a fixed layout and does nothing more: no arguments, no saved state and no callbacks to
 * the host. The nested Companion class and its static Companion field give Java callers the
 * FBHowToUseFragment.Companion.newInstance() entry point that a Kotlin companion object would
 * provide. The lifecycle overrides only pass through to the superclass.
 */
package com.ns.whasappstatus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.whazappstatus.whasappstatus.R;

/**
 * Shows a static how-to-use layout. It keeps no state and needs no listener from the host.
 */
public final class FBHowToUseFragment extends Fragment {

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes no arguments, so no Bundle is set on the new fragment.
         */
        public final FBHowToUseFragment newInstance() {
            return new FBHowToUseFragment();
        }
    }

    public static final Companion Companion = new Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot stays false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_fb_how_to_use, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
