/*
 * Clears the TextInputLayout's error as soon as the watched EditText holds any text. An empty
 * field leaves an existing error in place, and only onTextChanged does any work.
 */
package com.ns.whasappstatus.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

class ErrorClearingTextWatcher internal constructor(private val editText: EditText, private val textInputLayout: TextInputLayout) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (editText.text != null && editText.text.length > 0) {
            textInputLayout.error = null
        }
    }

    override fun afterTextChanged(s: Editable) {}

}
