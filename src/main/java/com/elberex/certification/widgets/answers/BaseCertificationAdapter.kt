/*
 * Adapter that keeps the item list, a set of selected positions and the answer display settings.
 * onBindViewHolder copies the selection, the enabled flag and the settings into each holder before
 * setItem. showAnswers rebinds every row when it changes. The visibility and recommendation
 * setters do not notify, so they take effect on the next bind.
 */
package com.elberex.certification.widgets.answers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.data.CertificationSettings

/**
 * [RecyclerView.Adapter] que implementa los métodos de selección
 */

abstract class BaseCertificationAdapter<HOLDER : AnswersViewHolder<ITEM>, ITEM> :
    RecyclerView.Adapter<HOLDER>() {

    private val itemList: MutableList<ITEM> = mutableListOf()

    /**
     * Holds adapter positions, not items; setItems does not touch it. ArraySet keeps a position
     * from being stored twice.
     */
    private val selection: MutableCollection<Int> = ArraySet()

    private var showAnswers: Boolean = false

    private var showAnswersSetting: CertificationSettings.AnswerVisibility = CertificationSettings.AnswerVisibility.Visible

    private var showRecommendationSetting: Boolean = false

    var isAnswersEnabled = true

    val items: List<ITEM>
        get() = itemList

    /**
     * The holder fields are set before setItem, so update can read them.
     */
    override fun onBindViewHolder(holder: HOLDER, position: Int) {
        holder.isSelected = selection.contains(position)
        holder.isEnabled = isAnswersEnabled
        holder.setItem(itemList[position], isShowAnswers(position), showAnswersSetting, showRecommendationSetting)
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Esto borra la lista si hay items y añade los nuevos si los hay, si no deja el la lista limpia.
     */
    open fun setItems(items: List<ITEM>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    fun showAnswers(show: Boolean) {
        // The guard avoids a full rebind when the mode is unchanged.
        if (showAnswers != show) {
            this.showAnswers = show
            notifyDataSetChanged()
        }
    }

    fun setShowAnswersSetting(showAnswersSetting: CertificationSettings.AnswerVisibility) {
        this.showAnswersSetting = showAnswersSetting
    }

    protected fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
    }

    open fun setSelected(position: Int, selected: Boolean) {
        if (position == -1) { // RecyclerView.NO_POSITION
            return
        }
        // No notify here, so bound rows keep their old isSelected until they are rebound.
        if (selected) {
            selection.add(position)
        } else {
            selection.remove(position)
        }
    }

    fun isAllSelected(): Boolean {
        // Compares counts only; with three items and the selection {0, 1, 2}, this returns true.
        return selection.size == itemCount
    }

    fun hasSelectedItems(): Boolean {
        return selection.size > 0
    }

    fun isSelected(pos: Int): Boolean {
        return selection.contains(pos)
    }

    fun clearSelection() {
        selection.clear()
    }

    /**
     * Open so subclasses can show answers per position; by default every row follows the
     * adapter-wide flag.
     */
    open fun isShowAnswers(position: Int) = showAnswers

    /**
     * Builds a new array from the current selection on each read.
     */
    val selectedItems: Array<Int>
        get() = selection.toTypedArray()

    fun setShowRecommendationSetting(show: Boolean) {
        this.showRecommendationSetting = show
    }
}
