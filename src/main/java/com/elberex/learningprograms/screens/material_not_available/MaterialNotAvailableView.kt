/*
 * Shows a transparent bottom sheet saying that learning material can't be opened or downloaded in
 * this app version. The presenter's fromMaterial argument picks one of two layouts, and the views
 * below come from whichever layout was inflated. Each init method fills the same icon, title,
 * subtitle and buttons for one case. Its button clicks go back to the presenter as update, back or
 * download. fadeIn and fadeOut swap the content container with a placeholder.
 */
package com.elberex.learningprograms.screens.material_not_available

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class MaterialNotAvailableView : BottomSheetView<MaterialNotAvailablePresenter>() {

    /**
     * Fetched once per view instance from the application's assembly, and used for every text that
     * the init methods set.
     */
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)

    /**
     * Each view is looked up from root on first access, so none of these properties may be read
     * before the layout is inflated.
     */
    private val container: View by lazy { root.findViewById<View>(R.id.container) }
    private val icon: ImageView by lazy { root.findViewById<ImageView>(R.id.icon) }
    private val titleText: TextView by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitleText: TextView by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val commonButton: ElberexButtonView by lazy {
        root.findViewById<ElberexButtonView>(
            R.id.common_button
        )
    }
    /**
     * The lookup uses a nullable type, so a layout without this id gives null, and every use below
     * goes through a safe call.
     */
    private val downloadButton: TextView? by lazy { root.findViewById<TextView?>(R.id.download_button) }
    private val placeholder: View by lazy { root.findViewById<View>(R.id.placeholder) }

    override fun isTransparent(): Boolean = true

    override fun isAutoExpandable(): Boolean = false

    /**
     * This reads the presenter's arguments, so the presenter must be set before the layout is
     * requested: fromMaterial true picks the tap layout, and false picks the download layout.
     */
    override fun getLayoutId(): Int = if (presenter.arguments.fromMaterial) {
            R.layout.screen_material_tap_not_available
        } else {
            R.layout.screen_material_download_not_available
        }

    override fun bindView(view: View) {
        hideHead()
    }

    /**
     * While the sheet fades in, the content is hidden behind the placeholder and the sheet is
     * forced to expanded; fadeOut shows the content again.
     */
    override fun fadeIn(view: View?) {
        container.visibility = View.INVISIBLE
        placeholder.visibility = View.VISIBLE
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun fadeOut(view: View?) {
        container.visibility = View.VISIBLE
        placeholder.visibility = View.INVISIBLE
    }

    fun initUpdateAvailableFields() {
        icon.setImageDrawable(TintUtils.setDrawableTint(icon.context, R.drawable.ic_update, R.color.secondary))

        titleText.text = stringProvider.getUpdateAppText()
        subtitleText.text = stringProvider.getMaterialWillBeAvailableInNewVersionText()

        commonButton.text = stringProvider.getUpdateText()
        commonButton.setOnClickListener { presenter.onUpdateClick() }

        downloadButton?.visibility = View.GONE
    }

    fun initUpdateNotAvailableFields() {
        icon.setImageDrawable(
            TintUtils.setDrawableTint(
                context,
                R.drawable.ic_feature,
                R.color.secondary
            )
        )

        titleText.text = stringProvider.getMaterialWillBeAvailableInNextVersionsText()
        subtitleText.visibility = View.GONE

        commonButton.text = stringProvider.getConfirmText()
        commonButton.setOnClickListener { presenter.back() }

        downloadButton?.visibility = View.GONE
    }

    /**
     * Download case with an update available: offers both updating and downloading the materials
     * that are available now.
     */
    fun initUpdateAvailableOnDownloadMaterialsFields() {
        icon.setImageDrawable(TintUtils.setDrawableTint(icon.context, R.drawable.ic_update, R.color.secondary))

        titleText.text = stringProvider.getUpdateAppText()
        subtitleText.text = stringProvider.getNotAllMaterialAvailableInCurrentVersion()

        commonButton.text = stringProvider.getUpdateText()
        commonButton.setOnClickListener { presenter.onUpdateClick() }

        downloadButton?.visibility = View.VISIBLE
        downloadButton?.text = stringProvider.getDownloadAvailableMaterialsText()
        downloadButton?.setOnClickListener { presenter.onDownloadClick() }
    }

    /**
     * Download case with no update: the main button is hidden, so only the download button is
     * left.
     */
    fun initUpdateNotAvailableOnDownloadMaterialsFields() {
        icon.setImageDrawable(
            TintUtils.setDrawableTint(
                icon.context,
                R.drawable.ic_exclamation_in_circle,
                R.color.secondary
            )
        )

        titleText.text = stringProvider.getSomeMaterialsNotAvailableText()
        subtitleText.text = stringProvider.getFixInNearTimeText()

        commonButton.visibility = View.GONE

        downloadButton?.visibility = View.VISIBLE
        downloadButton?.text = stringProvider.getDownloadAvailableMaterialsText()
        downloadButton?.setOnClickListener { presenter.onDownloadClick() }
    }
}
