/*
 * Receives an activity result with its request code, result code and data intent.
 */
package com.elberex.screens.android.screen;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
