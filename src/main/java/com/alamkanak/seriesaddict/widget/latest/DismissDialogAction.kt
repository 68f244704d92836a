/*
 * Dialog callback that just dismisses the dialog it is given.
 */
package com.alamkanak.seriesaddict.widget.latest

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
