/*
 * Binds one news feed card to a list row: author header, body text, the first image, a survey,
 * attached documents and a footer with date, views, comments and likes. refreshState clears the
 * dynamic content container, sets header and visibility synchronously, then posts the content
 * build so it runs after layout, when line counts are known. The build either fills the whole card
 * or picks a short view from which parts the item has. Short-view branches end in setupBorderLine,
 * which chooses the expand button's label and refreshes the footer counters. The expanded flag and
 * the survey-results flag are stored on the item, and user actions go to NewsFeedPresenter.
 */
package com.elberex.message_chat.screens.news_feed.adapter.holders

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.color
import com.elberex.core.string
import com.elberex.core.toHtml
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.RatioFrameLayout
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.NewsFeedPresenter
import com.elberex.message_chat.screens.news_feed.adapter.FeedSurveyAdapter
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.data.Survey
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.screen.list.ScreenViewHolder

import java.io.File

class NewsFeedElementUltimateHolder(
    view: View,
    presenter: NewsFeedPresenter
) : ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>(view, presenter),
    PopupMenu.OnMenuItemClickListener {

    /**
     * Services are looked up from the application's assembly once, when the holder is created, and
     * reused for every item it binds.
     */
    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication()
        .assembly.getInstance(ElberexTimeHandler::class.java)

    private val userStorage: UserStorage = BaseApp.getApplication()
        .assembly.getInstance(UserStorage::class.java)

    private val hapticsService: HapticsService = BaseApp.getApplication()
        .assembly.getInstance(HapticsService::class.java)

    /**
     * Used to inflate the survey and document layouts, which are created without a parent and then
     * added to newsContentContainer.
     */
    private val layoutInflater: LayoutInflater =
        itemView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private val authorName: TextView = itemView.findViewById(R.id.author_name)
    private val authorAvatar: ElberexImageComponentView = itemView.findViewById(R.id.author_avatar)

    private val newsText: TextView = itemView.findViewById(R.id.news_text)

    private val cardContent: RelativeLayout = itemView.findViewById(R.id.card_content)
    private val likes: TextView = itemView.findViewById(R.id.likes)
    private val commentsView: TextView = itemView.findViewById(R.id.comments)
    private val imageView: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val imageLayout: RatioFrameLayout = itemView.findViewById(R.id.image_layout)
    /**
     * Holds the survey and document views built at bind time; it is cleared on each refreshState
     * and each short-view build so rows do not pile up.
     */
    private val newsContentContainer: LinearLayout =
        itemView.findViewById(R.id.news_content_container)
    private val expandButton: ElberexButton = itemView.findViewById(R.id.expand_button)
    private val bottomBorder: LinearLayout = itemView.findViewById(R.id.bottom_border)
    private val views: TextView = itemView.findViewById(R.id.views)
    private val date: TextView = itemView.findViewById(R.id.date)
    private val settings: ImageView = itemView.findViewById(R.id.settings)
    private val documentBadge: ImageView = itemView.findViewById(R.id.document_badge)

    private val deepLinkHandler = BaseApp.getApplication()
        .assembly.getInstance(DeepLinkHandler::class.java)

    /**
     * Listeners are registered once per holder and read actualData when clicked, so they act on
     * whichever item is bound at that moment.
     */
    init {
        expandButton.setOnClickListener {
            // The flag is kept on the item, so a later rebind of the same item restores the state
            // chosen here.
            if (actualData.isExpanded) {
                actualData.isExpanded = false
                collapseContent()
                bottomBorder.animate()
            } else {
                actualData.isExpanded = true
                // fillCard only appends the survey and documents, so the button label is set to
                // the hide text here.
                fillCard()
                expandButton.setText(
                    itemView.context.getString(R.string.messages_newsfeed_hide))
                bottomBorder.animate()
            }
        }

        likes.setOnClickListener {
            // The item's like is toggled and its field refreshed only through the callback, once
            // the server has kept the like.
            val likedItem = actualData
            presenter.onLikeClick(likedItem.id) {
                likedItem.toggleLike()
                // The identity check stops a late callback from redrawing likes in a holder that
                // has since been rebound to a different item.
                if (actualData === likedItem) updateLikesField()
            }
            // Haptic feedback fires at once, without waiting for the presenter's callback.
            hapticsService.trigger(it)
        }

        // Default image click opens the first image and does nothing when there are no images;
        // setupImage replaces this listener with one bound to its file.
        imageView.setOnClickListener {
            presenter.onShowImageClick(
                actualData.body.images?.firstOrNull() ?: return@setOnClickListener
            )
        }

        // A new popup is built on every tap, and its item clicks come back to onMenuItemClick on
        // this holder.
        settings.setOnClickListener {
            val popupMenu = PopupMenu(itemView.context, it, Gravity.END).apply {
                menuInflater.inflate(R.menu.news_holder_manager_menu, menu)
                setOnMenuItemClickListener(this@NewsFeedElementUltimateHolder)
                setGravity(Gravity.FILL_VERTICAL)
            }
            popupMenu.show()
        }

        // The third argument tells the presenter whether the item has unread comments.
        commentsView.setOnClickListener {
            presenter.onCommentClick(
                actualData.id,
                adapterPosition,
                actualData.newComments > 0
            )
        }

    }

    /**
     * Returns true for every menu id, including ids other than remove and edit, so each click
     * counts as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.remove -> presenter.onRemoveItemClick(
                adapterPosition,
                actualData.id
            )
            R.id.edit -> presenter.onEditItemClick(actualData.id, adapterPosition)
        }
        return true
    }

    /**
     * Always hides the expand button, so the DOCUMENT value only matters for the footer refresh
     * done by setupBorderLine.
     */
    private fun setupImage(file: UploadedFile) {
        imageView.setImage(Image(ApiFile(file.url, file.size)))
        imageView.setOnClickListener {
            presenter.onShowImageClick(file)
        }
        setupBorderLine(false, ExpandedItem.DOCUMENT)
    }

    /**
     * Cards with an image allow two lines of text. needExpand is true when the view's text lacks
     * the whole converted body or runs past two lines; a five-line text gives true, cuts to two
     * lines and shows the button.
     */
    private fun setupImageWithContent() {
        actualData.body.images?.firstOrNull()?.let {
            setupImage(it)
        }
        val text = actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(newsText, text)
        val needExpand = !newsText.text.contains(text.toString())
                || newsText.lineCount > linesCountForImageContent
        when {
            // Text with an image and nothing else: truncate and offer read-all only when the text
            // overflows.
            actualData.hasText && !actualData.hasDocument && !actualData.hasSurvey -> {
                if (needExpand) {
                    newsText.maxLines = linesCountForImageContent
                    setupBorderLine(true, ExpandedItem.TEXT)
                } else {
                    setupBorderLine(false, ExpandedItem.TEXT)

                }
            }
            // With a survey, overflowing text or an extra document keeps the survey out of the
            // card and the button invites voting or viewing results. Otherwise the text is shown
            // in full and the survey is inlined.
            actualData.hasSurvey -> {
                if (needExpand || actualData.hasDocument) {
                    newsText.maxLines = linesCountForImageContent
                    if (actualData.isSurveyAnswered) {
                        setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
                    } else {
                        setupBorderLine(true, ExpandedItem.SURVEY)
                    }
                } else {
                    newsText.maxLines = Int.MAX_VALUE
                    setupContent()
                }
            }
            // Documents are never inlined on an image card; the button carries the document label
            // instead.
            actualData.hasDocument -> {
                newsText.maxLines = linesCountForImageContent
                setupBorderLine(true, ExpandedItem.DOCUMENT)
            }
        }
    }

    /**
     * textRender is true when there is no layout yet or the laid-out text holds the whole body.
     * When it is false the button is shown at once. Otherwise it appears only past four lines, so
     * six lines get read-all. Text is capped at four lines on both paths.
     */
    private fun setupText() {
        val text = actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(newsText, text)
        val layout = newsText.layout
        val textRender = when {
            layout != null -> {
                layout.text.contains(text.toString())
            }
            else -> {
                true
            }
        }
        if (!textRender) {
            setupBorderLine(true, ExpandedItem.TEXT)
            newsText.maxLines = linesCountForTextContent
            return
        }
        if (newsText.lineCount <= linesCountForTextContent) {
            setupBorderLine(false, ExpandedItem.TEXT)
        } else {
            setupBorderLine(true, ExpandedItem.TEXT)
        }
        newsText.maxLines = linesCountForTextContent
    }

    /**
     * When the text fits in four lines, the survey and documents are inlined with no button.
     * Otherwise text is capped and the button label follows one priority: answered survey, then
     * survey, then document, then plain text.
     */
    private fun setupTextWithContent() {
        val text = actualData.body.text?.toHtml() ?: ""
        deepLinkHandler.handle(newsText, text)
        val layout = newsText.layout
        val textRender = when {
            layout != null -> {
                layout.text.contains(text.toString())
            }
            else -> {
                true
            }
        }
        if (textRender && newsText.lineCount <= linesCountForTextContent) {
            setupContent()
            if (actualData.isSurveyAnswered) {
                setupBorderLine(false, ExpandedItem.SURVEY_RESULT)
            } else if (actualData.hasSurvey) {
                setupBorderLine(false, ExpandedItem.SURVEY)
            } else if (actualData.hasDocument) {
                setupBorderLine(false, ExpandedItem.DOCUMENT)
            }
        } else {
            newsText.maxLines = linesCountForTextContent
            if (actualData.isSurveyAnswered) {
                setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
            } else if (actualData.hasSurvey) {
                setupBorderLine(true, ExpandedItem.SURVEY)
            } else if (actualData.hasDocument) {
                setupBorderLine(true, ExpandedItem.DOCUMENT)
            } else {
                setupBorderLine(true, ExpandedItem.TEXT)
            }
        }
    }

    /**
     * Used when text, survey and document are all present; the second setupBorderLine call
     * overrides the label set by setupText, so the survey label wins. The survey and documents are
     * not inlined on this path.
     */
    private fun setupTextWithFullContent() {
        setupText()
        if (actualData.isSurveyAnswered) {
            setupBorderLine(true, ExpandedItem.SURVEY_RESULT)
        } else if (actualData.hasSurvey) {
            setupBorderLine(true, ExpandedItem.SURVEY)
        }
    }

    /**
     * The survey must be added first, because setupSurvey clears the container and would remove
     * documents added before it. The !! relies on hasSurvey implying body.survey is non-null.
     */
    private fun setupContent() {
        if (actualData.hasSurvey) {
            setupSurvey(newsContentContainer, actualData.body.survey!!)
        }
        if (actualData.hasDocument) {
            setupDocuments(newsContentContainer)
        }
    }

    /**
     * Replaces the container's contents with the survey layout and one ComponentData row per
     * answer. Owner means the current user wrote the item and has the BOSS role, the same test
     * that shows the settings icon.
     */
    private fun setupSurvey(
        container: ViewGroup,
        survey: Survey
    ) {
        container.removeAllViews()
        val currentUserIsOwner =
            userStorage.user.id == actualData.owner.id && userStorage.user.role == User.Role.BOSS
        val surveyLayout =
            layoutInflater.inflate(R.layout.news_survey_layout, null) as ViewGroup
        val surveyTitle = surveyLayout.findViewById<TextView>(R.id.survey_title)
        surveyTitle.text = survey.question
        container.addView(surveyLayout)
        // A click is ignored unless the row carries both an IdComponent and an ItemComponent. The
        // item passed on is the one captured when the rows were built, and the position is read at
        // click time.
        val surveyAdapter = FeedSurveyAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
                presenter.onSurveyAnswerClick(
                    (item.data[ItemComponent::class.java] as? ItemComponent)?.value as? NewsDisplayItem
                        ?: return,
                    id,
                    bindingAdapterPosition
                )
            }
        })
        val recyclerView = surveyLayout.findViewById<RecyclerView>(R.id.list)
        recyclerView.adapter = surveyAdapter
        // surveyCount is the total votes over all answers; survayeAnswered is true once any answer
        // is marked chosen.
        var surveyCount = 0
        val survayeAnswered = survey.answers.any{it.isChoosen}
        survey.answers.forEach { surveyCount += it.count }
        val items = survey.answers.map { answer ->
            ComponentData {
                +ItemComponent(actualData)
                +IdComponent(answer.id)
                +TitleComponent(answer.text)
                +ProgressComponent(
                    answer.count.toFloat(),
                    surveyCount.toFloat()
                )
                // Zero-count answers get a fixed 0%, which also avoids dividing when the total is
                // zero. Otherwise the share is truncated: 3 of 8 votes is 37.5, shown as 37%,
                // followed by the from-count text.
                if (answer.count == 0) {
                    +DescriptionComponent(
                        "0%"
                    )
                } else {
                    +DescriptionComponent(
                        arrayOf(
                            "${(answer.count.toFloat() / surveyCount
                                .toFloat() * 100F).toInt().coerceAtLeast(0)}%",
                            string(R.string.common_d_from_d_text, answer.count, surveyCount)
                        ).joinToString(" · ")
                    )
                }
                // The chosen answer is highlighted, and once any answer is chosen all rows are
                // locked and shown checked.
                if (answer.isChoosen) +IsSelectedComponent
                if (survayeAnswered) {
                    +IsLockComponent
                    +IsCheckedComponent
                }
            }
        }
        surveyAdapter.setItems(items)

        val surveyResults = surveyLayout.findViewById<ElberexButtonView>(R.id.survey_results)
        // The results toggle is shown only to the owner, and only before they have answered.
        if (survayeAnswered || !currentUserIsOwner) {
            surveyResults.visibility = View.GONE
        } else {
            // Syncs the button's selected state and label with the item's isSurveyResultsShowed,
            // adds or removes IsCheckedComponent on every row, then redraws the whole adapter. It
            // runs once right away so a stored flag is applied on rebind.
            fun invalidateSurvey() {
                surveyResults.isSelected = actualData.isSurveyResultsShowed
                if (actualData.isSurveyResultsShowed) {
                    surveyResults.setText(string(R.string.newsfeed_hide_survey_results_button))
                } else {
                    surveyResults.setText(string(R.string.newsfeed_show_survey_results_button))
                }
                items.forEach {
                    if (actualData.isSurveyResultsShowed) {
                        it += IsCheckedComponent
                    } else {
                        it -= IsCheckedComponent
                    }
                }
                surveyAdapter.notifyDataSetChanged()
            }
            surveyResults.visibility = View.VISIBLE
            surveyResults.setOnClickListener {
                actualData.isSurveyResultsShowed = !actualData.isSurveyResultsShowed
                invalidateSurvey()
            }
            invalidateSurvey()
        }
    }

    /**
     * By the order of setupCardShortView's branches, this is reached only for a survey with
     * documents and no text or image. The survey is inlined and the button offers the documents.
     */
    private fun setupSurveyWithContent(
        container: ViewGroup,
        survey: Survey
    ) {
        setupSurvey(container, survey)
        setupBorderLine(true, ExpandedItem.DOCUMENT)
    }

    /**
     * Appends one row per file without clearing the container; a null file list adds nothing. The
     * name is the part after the last separator, so a/b/report.pdf shows report.pdf, and a url
     * without a separator is shown whole.
     */
    private fun setupDocuments(container: ViewGroup) {
        actualData.body.files?.forEach { file ->
            val docLayout =
                layoutInflater.inflate(R.layout.news_item_doc_layout, null)
            val fileName: TextView = docLayout.findViewById(R.id.title)
            fileName.text = file.url.subSequence(
                file.url.lastIndexOf(File.separator) + 1,
                file.url.length
            )
            val fileSize: TextView = docLayout.findViewById(R.id.doc_size)
            fileSize.text = FileSizeUtils.readableFileSize(file.size)
            docLayout.setOnClickListener {
                presenter.onFileItemClick(file)
            }
            container.addView(docLayout)
        }
    }

    /**
     * Сворачиваем карту
     */
    private fun collapseContent() {
        // The short view is rebuilt first; then the presenter is told and asked to scroll back to
        // this card's position.
        setupCardShortView()
        presenter.onCollapceCardClick()
        presenter.scrollToCurrent(bindingAdapterPosition)
    }

    /**
     * Shows the text without a line limit and appends the survey and documents. It does not set
     * the button label or footer, so each caller does that.
     */
    private fun fillCard() {
        presenter.onExpandCardClick()
        newsText.maxLines = Int.MAX_VALUE
        deepLinkHandler.handle(
            newsText,
            actualData.body.text?.toHtml() ?: ""
        )
        actualData.body.survey?.let { setupSurvey(newsContentContainer, it) }
        if (!actualData.body.files.isNullOrEmpty()) setupDocuments(newsContentContainer)
    }

    /**
     * The parameter shadows the holder's actualData property; the synchronous part sets the
     * header, the settings icon and the image and text visibility.
     */
    override fun refreshState(actualData: NewsDisplayItem) {
        newsContentContainer.removeAllViews()
        authorAvatar.setImage(actualData.owner.avatar)
        authorAvatar.setPlaceholderRes(
            if (actualData.isCurrentUser) R.drawable.ic_avatar_dark else R.drawable.ic_avatar_stub
        )
        authorName.text = actualData.owner.name
        settings.visibility =
            if (userStorage.user.id == actualData.owner.id && userStorage.user.role == User.Role.BOSS) {
                View.VISIBLE
            } else {
                View.GONE
            }

        imageLayout.visibility =
            if (!actualData.body.images.isNullOrEmpty()) View.VISIBLE else View.GONE
        newsText.visibility =
            if (!actualData.body.text.isNullOrEmpty()) View.VISIBLE else View.GONE

        // Deferred until after the next layout pass so newsText has a layout and line count for
        // the setup methods to read.
        cardContent.post {
            if (actualData.isExpanded) {
                fillCard()
                // setupBorderLine shows the button and refreshes the footer; its read-all label is
                // then replaced by the hide text.
                setupBorderLine(true, ExpandedItem.TEXT)
                expandButton.setText(itemView.context.getString(R.string.messages_newsfeed_hide))
            } else {
                setupCardShortView()
            }
        }
    }

    /**
     * Resets text to four lines and clears the container, then the first matching branch wins:
     * image cases, then text cases, then survey, then documents. An item with none of these parts
     * matches no branch, so the footer is not refreshed. Text plus survey, for example, lands in
     * setupTextWithContent.
     */
    private fun setupCardShortView() {
        newsText.maxLines = linesCountForTextContent
        newsContentContainer.removeAllViews()
        when {
            actualData.hasImage && !actualData.hasDocument && !actualData.hasText && !actualData.hasSurvey ->
                setupImage(actualData.body.images!![0])
            actualData.hasImage && (actualData.hasDocument || actualData.hasText || actualData.hasSurvey) ->
                setupImageWithContent()
            actualData.hasText && !actualData.hasDocument && !actualData.hasSurvey -> setupText()
            actualData.hasText && actualData.hasDocument && actualData.hasSurvey ->
                setupTextWithFullContent()
            actualData.hasText && (actualData.hasDocument || actualData.hasSurvey) ->
                setupTextWithContent()
            actualData.hasSurvey && !actualData.hasDocument && !actualData.hasImage && !actualData.hasText -> {
                setupSurvey(
                    newsContentContainer,
                    actualData.body.survey!!
                )
                setupBorderLine(false, ExpandedItem.SURVEY)
            }
            actualData.hasSurvey && (actualData.hasDocument || actualData.hasImage || actualData.hasText) ->
                setupSurveyWithContent(newsContentContainer, actualData.body.survey!!)
            // Only documents: list them inline with no expand button.
            actualData.hasDocument && !actualData.hasSurvey -> {
                setupDocuments(newsContentContainer)
                setupBorderLine(false, ExpandedItem.DOCUMENT)
            }
        }
    }

    /**
     * Every call refreshes the date, document badge, views, comments and likes and restarts a
     * one-second fade-in of the footer, so when several paths call it the last label set wins.
     */
    private fun setupBorderLine(isShowExpand: Boolean, item: ExpandedItem) {
        date.text = timeHandler.getDateWithInTime(itemView.context, actualData.createdAt)
        if (isShowExpand) {
            expandButton.visibility = View.VISIBLE
            expandButton.setText(when (item) {
                ExpandedItem.DOCUMENT -> itemView.context.getString(R.string.messages_newsfeed_document_title)
                ExpandedItem.TEXT -> itemView.context.getString(R.string.messages_newsfeed_read_all)
                ExpandedItem.SURVEY -> itemView.context.getString(R.string.messages_newsfeed_participate_survey)
                ExpandedItem.SURVEY_RESULT -> itemView.context.getString(R.string.messages_newsfeed_survey_result)
            })
        } else {
            expandButton.visibility = View.GONE
        }
        if (actualData.body.files.isNullOrEmpty()) {
            documentBadge.visibility = View.GONE
        } else {
            documentBadge.visibility = View.VISIBLE
        }
        views.text = actualData.views.toString()
        updateCommentsField()
        updateLikesField()
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 1000
        bottomBorder.startAnimation(anim)
    }

    /**
     * Hidden when the item's settings disable comments. With no comments a prompt string is shown,
     * otherwise the count, with the new part coloured.
     */
    private fun updateCommentsField() {
        if (actualData.body.settings.commentsEnabled) {
            commentsView.visibility = View.VISIBLE
            val comments = actualData.comments
            val newComments = actualData.newComments
            if (comments > 0) {
                if (newComments > 0) {
                    val str =
                        if (comments == newComments) {
                            // All comments are new: 2 new of 2 shows "+ 2".
                            String.format("+ %d", newComments)
                        } else {
                            // Old count first, then new: 5 comments with 2 new shows "3 + 2".
                            String.format("%d + %d", comments - newComments, newComments)
                        }
                    val strColored = SpannableString(str)
                    // Colours the new-comment part: from the start when all are new, otherwise
                    // from the length of the old count onward. With 5 comments and 2 new the
                    // span starts at index 1, covering " + 2" of "3 + 2".
                    strColored.setSpan(
                        ForegroundColorSpan(color(itemView.context, R.color.not_started)),
                        if (comments == newComments) {
                            0
                        } else {
                            (comments - newComments).toString().length
                        },
                        strColored.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    commentsView.text = strColored
                } else {
                    commentsView.text = actualData.comments.toString()
                }
            } else {
                commentsView.text =
                    itemView.resources.getString(R.string.newsfeed_comments_discuss)
            }
        } else {
            commentsView.visibility = View.GONE
        }
    }

    /**
     * Public so the like callback can redraw only this field. The selected state and colour follow
     * liked, and a count of zero shows empty text.
     */
    fun updateLikesField() {
        likes.isSelected = actualData.liked
        likes.setTextColor(
            color(
                itemView.context,
                if (actualData.liked) R.color.wrong else R.color.section_text
            )
        )
        likes.text = if (actualData.likes > 0) actualData.likes.toString() else ""
    }

    /**
     * Maximum collapsed text lines: two when the card has an image, four otherwise.
     */
    companion object {
        const val linesCountForImageContent = 2
        const val linesCountForTextContent = 4
    }

    /**
     * Selects the expand button's label in setupBorderLine.
     */
    enum class ExpandedItem {
        TEXT,
        DOCUMENT,
        SURVEY,
        SURVEY_RESULT
    }
}
