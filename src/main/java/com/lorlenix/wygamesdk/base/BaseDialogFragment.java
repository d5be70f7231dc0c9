/*
 * Empty DialogFragment subclass; it adds no members of its own.
 */
package com.lorlenix.wygamesdk.base;

import android.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
