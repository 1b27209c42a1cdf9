/*
 * Binds the activity_splash layout: it finds the centre logo, the top-right logo and the progress
 * ring by ID and keeps them as final fields for the splash screen to use. Both inflate overloads
 * end in bind, so every binding goes through the same checks. Each view is required. bind checks
 * them in order (centre logo, top-right logo, ring) and throws a NullPointerException naming the
 * first ID it cannot find. The root must be a RelativeLayout for the final cast to succeed.
 */
package com.fenlavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlavio.app.R;

/** View binding for activity_splash. */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    @NonNull public final ImageView ivSplashLogo;
    @NonNull public final ImageView ivTopRightLogo;
    @NonNull public final ProgressBar pbSplashRing;

    private ActivitySplashBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView ivSplashLogo,
            @NonNull ImageView ivTopRightLogo,
            @NonNull ProgressBar pbSplashRing) {
        this.rootView = rootView;
        this.ivSplashLogo = ivSplashLogo;
        this.ivTopRightLogo = ivTopRightLogo;
        this.pbSplashRing = pbSplashRing;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view itself; when attachToParent is true the root is
        // added to parent afterwards, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // One id variable is reused for each lookup so the failure branch always reports the ID
        // that was just searched.
        int id = R.id.ivSplashLogo;
        ImageView ivSplashLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivSplashLogo == null) {
            throw missingId(rootView, id);
        }

        id = R.id.ivTopRightLogo;
        ImageView ivTopRightLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivTopRightLogo == null) {
            throw missingId(rootView, id);
        }

        id = R.id.pbSplashRing;
        ProgressBar pbSplashRing = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (pbSplashRing == null) {
            throw missingId(rootView, id);
        }

        // The rootView parameter is cast rather than searched for, so a root of another type
        // throws ClassCastException even when all three children exist.
        return new ActivitySplashBinding(
                (RelativeLayout) rootView,
                ivSplashLogo,
                ivTopRightLogo,
                pbSplashRing);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // Returns the exception instead of throwing it, so each caller writes throw and the
        // compiler sees that the branch ends.
        return new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
