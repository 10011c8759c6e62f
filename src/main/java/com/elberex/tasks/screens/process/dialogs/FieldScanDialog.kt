/*
 * Shows a fullscreen bottom sheet with a camera preview that decodes barcodes and hands the first
 * decoded text to onScan. The sheet cannot be closed by the usual close control or by dragging;
 * the toolbar navigation button dismisses it. The camera resumes only after the sheet is shown and
 * CAMERA permission is granted, and pauses whenever the sheet is dismissed. If permission is
 * denied, onError receives a SecurityException and the sheet closes.
 */
package com.elberex.tasks.screens.process.dialogs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.utils.requestPermissions
import com.elberex.tasks.R
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.camera.CameraSettings

class FieldScanDialog(
    private val onScan: (String) -> Unit,
    private val onError: (Throwable) -> Unit,
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.screen_barcode_scanner, null) as ViewGroup
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val cameraView = view.findViewById<BarcodeView>(R.id.camera_view)
        val formats = BarcodeFormat.values()
        return BaseBottomSheetDialog.Builder(context)
            .view(view)
            .closable(false)
            .fullscreen(true)
            .behavior { isDraggable = false }
            .dialog {
                val materialDialog = this
                toolbar.setNavigationOnClickListener {
                    materialDialog.dismiss()
                }
                // The decoder is given every value in BarcodeFormat, so a code of any format the
                // library can decode triggers a scan.
                cameraView.decoderFactory = DefaultDecoderFactory(formats.toList())
                cameraView.cameraSettings = CameraSettings().apply {
                    isAutoFocusEnabled = true
                }

                // Decoding is stopped right after the first result, so later frames do not call
                // onScan again before the sheet closes.
                cameraView.decodeContinuous {
                    onScan(it.text)
                    cameraView.stopDecoding()
                    materialDialog.dismiss()
                }

                materialDialog.setOnShowListener {
                    // The context is cast to Activity, so the dialog must be created with an
                    // Activity context or this cast throws ClassCastException.
                    requestPermissions(context as Activity, Manifest.permission.CAMERA) { isSuccess ->
                        if (isSuccess) {
                            cameraView.resume()
                        } else {
                            onError(SecurityException())
                            materialDialog.dismiss()
                        }
                    }
                }

                materialDialog.setOnDismissListener {
                    cameraView.pause()
                }
            }
            .build()
    }
}
