/*
 * Stand-in for the unserved library Google Play services (com.google.android.gms.common.SignInButton),
 * only what this app uses: the type of a drawer-row field. Sign-in is not rebuilt; this is a plain
 * empty view that can be inflated from a layout.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
