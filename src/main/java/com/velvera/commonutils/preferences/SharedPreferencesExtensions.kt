/*
 * Runs the block on one editor, then saves all its edits together. commit blocks until the write
 * finishes, and its result is discarded. Otherwise the edits are saved with apply.
 */
package com.velvera.commonutils.preferences

import android.annotation.SuppressLint
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}
