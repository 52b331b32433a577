/*
 * When a country row in the picker is clicked, shows its flag and its upper-cased name code with
 * the phone code, puts "+code" in the text view's tag, and closes the dialog.
 */
package com.ns.whasappstatus.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import adapters.CountryCodeAdapter
import com.ns.whasappstatus.uimodel.CountryCodeVo

class CountryCodeSelectListener internal constructor(private val imageView: ImageView, private val textView: TextView, private val dialog: AlertDialog) : CountryCodeAdapter.OnCountryClickListener {
    override fun onItemClick(position: Int, countryCodeVo: CountryCodeVo) {
        imageView.setImageResource(countryCodeVo.drawable)
        textView.text = countryCodeVo.nameCode!!.uppercase(java.util.Locale.getDefault()) + " +" + countryCodeVo.phoneCode
        // For phone code 44, the tag holds only "+44", apart from the visible label.
        textView.tag = "+" + countryCodeVo.phoneCode
        dialog.dismiss()
    }
}
