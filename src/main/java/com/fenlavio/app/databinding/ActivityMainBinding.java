/*
 * Looks up the three required children of the activity_main layout once and keeps typed
 * references, so callers reach the web view, the fullscreen container and the offline error panel
 * without searching again. Either inflate overload builds the layout and passes its root to bind,
 * which resolves the children by ID in a fixed order and throws a NullPointerException naming the
 * first one absent. The offline panel is wrapped in its own LayoutOfflineErrorBinding, so that
 * binding's required children are checked as well. The root must be a ConstraintLayout, or the
 * cast at the end of bind fails.
 */
package com.fenlavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlavio.app.R;

/** View binding for activity_main. */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final FrameLayout fullscreenContainer;
    /**
     * Nested binding over the view found under offlineErrorView; its retry button and panel are
     * reached through it, not through this class.
     */
    @NonNull public final LayoutOfflineErrorBinding offlineErrorView;
    @NonNull public final WebView webView;

    private ActivityMainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout fullscreenContainer,
            @NonNull LayoutOfflineErrorBinding offlineErrorView,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.fullscreenContainer = fullscreenContainer;
        this.offlineErrorView = offlineErrorView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToParent false and adds the root by hand, so the result is
        // the inflated layout, not the parent; passing true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id = R.id.fullscreenContainer;
        FrameLayout fullscreenContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (fullscreenContainer == null) {
            // Stops at the first missing view, so later IDs are never looked up.
            throw missingId(rootView, id);
        }

        id = R.id.offlineErrorView;
        View child = ViewBindings.findChildViewById(rootView, id);
        if (child == null) {
            throw missingId(rootView, id);
        }
        // Checks the panel's own required children, so a panel without btnRetry also fails here.
        LayoutOfflineErrorBinding offlineErrorView = LayoutOfflineErrorBinding.bind(child);

        id = R.id.webView;
        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            throw missingId(rootView, id);
        }

        return new ActivityMainBinding(
                (ConstraintLayout) rootView,
                fullscreenContainer,
                offlineErrorView,
                webView);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // getResourceName turns the numeric ID into its readable package:type/entry name for the
        // message.
        return new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
