/*
 * Stand-in for androidx.viewbinding's ViewBinding, which no registry here serves: the one member that
 * the generated bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding over an inflated layout. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
