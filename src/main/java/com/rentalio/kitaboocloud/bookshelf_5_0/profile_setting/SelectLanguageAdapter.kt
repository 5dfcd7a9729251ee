/*
 * Lists languages in a RecyclerView, checks the radio button of the row whose index equals
 * langPosition, and reports a tapped row's position and model to the registered listener. The
 * adapter never changes langPosition itself, so the caller must update it and refresh the rows to
 * move the check.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R

class SelectLanguageAdapter(mContext: Context, private val langList: ArrayList<LanguageModel>, selectedLang: Int) : RecyclerView.Adapter<SelectLanguageAdapter.ViewHolder>() {
    /**
     * Set by setOnLanguageClick; a row tap before that throws because the property is not yet
     * initialized.
     */
    private lateinit var languageCLick: LangClickListener

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    var context: Context = mContext
    var langPosition: Int = selectedLang
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = LayoutInflater.from(parent.context).inflate(R.layout.select_language_row, parent, false)
        return ViewHolder(holder)
    }

    override fun getItemCount(): Int {
        return langList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val radioButton = holder.itemView.findViewById<RadioButton>(R.id.countryCodeSelectedRadioButton)
        // Set on every bind, both ways, because a recycled row keeps its previous state.
        radioButton.isChecked = (position == langPosition)
        val textView = holder.itemView.findViewById<TextView>(R.id.langTitleTextView)
        val lang = langList.get(position)
        textView.text = lang.getLanguageTitle()
        if (Utils.isArabicLanguage(context)) {
            holder.itemView.findViewById<TextView>(R.id.langTitleTextView).gravity = Gravity.START
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is read at click time because the row may have moved since it was
                // bound; NO_POSITION means it no longer has one.
                val clickedPosition = holder.adapterPosition
                if (clickedPosition == RecyclerView.NO_POSITION) return
                languageCLick.onLangClick(clickedPosition, langList.get(clickedPosition))

            }

        })

    }

    fun setOnLanguageClick(langClick: LangClickListener) {
        this.languageCLick = langClick
    }

    interface LangClickListener {
        fun onLangClick(position: Int, langModel: LanguageModel)
    }
}
