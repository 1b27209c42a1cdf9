/*
 * Binds the layout_offline_error panel. It needs only the retry button as a child, and it holds
 * the root both as the root and as llOfflineError. Both inflate overloads pass through bind, which
 * throws a NullPointerException naming btnRetry if that view is absent. The same bind is called on
 * the panel nested in activity_main, so the rule applies there as well.
 */
package com.fenlavio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlavio.app.R;

/** View binding for layout_offline_error. */
public final class LayoutOfflineErrorBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final Button btnRetry;
    /**
     * Since this is the root itself, hiding or showing it affects the whole panel, btnRetry
     * included.
     */
    @NonNull public final LinearLayout llOfflineError;

    private LayoutOfflineErrorBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button btnRetry,
            @NonNull LinearLayout llOfflineError) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.llOfflineError = llOfflineError;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOfflineErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOfflineErrorBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Adds to parent by hand only when asked; a true flag with a null parent cannot work.
        View root = inflater.inflate(R.layout.layout_offline_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOfflineErrorBinding bind(@NonNull View rootView) {
        // btnRetry is the only child that is looked up; no other ID is checked, so a missing
        // llOfflineError ID in the layout never fails here.
        int id = R.id.btnRetry;
        Button btnRetry = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnRetry == null) {
            throw missingId(rootView, id);
        }

        // The root layout doubles as llOfflineError.
        return new LayoutOfflineErrorBinding(
                (LinearLayout) rootView,
                btnRetry,
                (LinearLayout) rootView);
    }

    /**
     * The ID is turned into its resource name so the message shows the missing view's name, not a
     * raw number.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
