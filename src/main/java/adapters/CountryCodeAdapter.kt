/*
 * Shows a list of CountryCodeVo entries as RecyclerView rows, each with a flag, an uppercased name
 * label and a "+"-prefixed phone code. Each view holder finds its row views once when it is
 * created. onBindViewHolder fills those views and sets a click handler that passes the tapped
 * position and entry to the optional listener.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ns.whasappstatus.uimodel.CountryCodeVo
import com.whazappstatus.whasappstatus.R

import java.util.Locale

class CountryCodeAdapter(
    private var countryCodes: ArrayList<CountryCodeVo>,
    private val clickListener: OnCountryClickListener?
) :
    RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder>() {

    /**
     * Replaces the whole backing list and redraws every row, because no per-item change
     * notifications are worked out.
     */
    fun setCountryCodes(countryCodes: ArrayList<CountryCodeVo>) {
        this.countryCodes = countryCodes
        notifyDataSetChanged()
    }



    interface OnCountryClickListener {
        fun onItemClick(position: Int, countryCodeVo: CountryCodeVo)
    }

    inner class CountryViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        var countryCode: CountryCodeVo? = null
        val rootView: View = mView
        val flagImage: ImageView
        val nameText: TextView
        val codeText: TextView

        init {
            flagImage = mView.findViewById(R.id.image_flag) as ImageView
            nameText = mView.findViewById(R.id.textView_countryName) as TextView
            codeText = mView.findViewById(R.id.textView_code) as TextView
        }
    }


    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        // The stored entry is what the click handler later passes to the listener.
        holder.countryCode = countryCodes[holder.adapterPosition]

        holder.flagImage.setImageResource(holder.countryCode!!.drawable)

        // Builds a label such as "India (IN)" from name "India" and code "in", uppercased the
        // same in every locale.
        val name = "${holder.countryCode?.name}" + " (${holder.countryCode?.nameCode!!.uppercase(Locale.ROOT)})"
        holder.nameText.text = name
        holder.codeText.text = "+${holder.countryCode!!.phoneCode}"

        holder.rootView.setOnClickListener {
            clickListener?.let {
                // The position is read when the row is clicked, not when it is bound, and a null
                // listener makes taps do nothing.
                it.onItemClick(holder.adapterPosition, holder.countryCode!!)
            }
        }
    }


    override fun getItemCount(): Int {
        return countryCodes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.country_code_list_item, parent, false)
        return CountryViewHolder(view)
    }
}
