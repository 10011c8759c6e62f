/*
 * Binds a comment answer to a card that takes typed text and file attachments, or, when answers
 * are shown, displays the reviewer's note and the stored user text read-only. Text edits and file
 * dialog results are written into actualItem as a CommentAnswer. Each change is reported through
 * selectionListener along with this holder's adapter position. Clicks on the file list either
 * preview a file or reopen the pick dialog, depending on isShowAnswers. Every dialog result
 * re-renders the whole card through update.
 */
package com.elberex.certification.widgets.answers.mcq

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.FileItem
import com.elberex.certification.data.answers.FilePickItem
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.mcq.adapter.FileListAdapter
import com.elberex.core.toMarkDown
import com.elberex.core.dialogs.SelectFileDialog

class CommentViewHolder(view: View, val selectionListener: SelectionListener<Item>) :
	AnswersViewHolder<Item>(
		itemView = view
	) {

	companion object {
		/**
		 * Attachment cap; update disables and dims the add control once answer.files reaches this
		 * size.
		 */
		const val LimitFileCount: Int = 10
	}

	private val comment: EditText = view.findViewById(R.id.comment)
	private val adminComment: TextView = view.findViewById(R.id.annotation_text)
	/**
	 * Captured once from the layout so update can restore the collapsed height after the see-all
	 * click raised maxLines on a recycled view.
	 */
	private val adminCommentMaxLines: Int = adminComment.maxLines
	private val userComment: TextView = view.findViewById(R.id.user_comment)
	private val commentIcon: ImageView = view.findViewById(R.id.annotation_icon)
	private val userCommentLayout: View = view.findViewById(R.id.user_comment_layout)
	private val adminCommentLayout: View = view.findViewById(R.id.admin_comment_layout)
	private val adminCommentTitle: TextView = view.findViewById(R.id.annotation_title)
	private val fileLayout: View = view.findViewById(R.id.add_file_layer)
	private val fileTitle: TextView = view.findViewById(R.id.add_file_title)
	private val fileList: RecyclerView = view.findViewById(R.id.file_list)
	private val fileAdd: View = view.findViewById(R.id.add_file_click)
	private val fileAddIcon: View = view.findViewById(R.id.add_file_icon)
	/**
	 * In review mode a tapped file is previewed; otherwise the dialog reopens for that file with
	 * retake and remove options.
	 */
	private val adapter: FileListAdapter = FileListAdapter { file, _ ->
		val answer = actualItem as? CommentAnswer
		if (answer != null) {
			if (isShowAnswers) {
				showFile(file)
			} else {
				showSelectFileDialog(itemView.context, answer, file)
			}
		}
	}

	init {
		comment.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// Writes back only while the field has focus, so the setText in update, which also
				// fires this watcher, is not treated as a user edit.
				if ((view.context as Activity).currentFocus == comment) {
					val answer = actualItem as CommentAnswer?
					answer?.userAnswer = s.toString()
					answer?.let { updateSelected(it) }
				}
			}

			override fun afterTextChanged(s: Editable) {
			}

		})
	}

	private val seeAllBtn: TextView = view.findViewById(R.id.see_all_btn)

	init {
		seeAllBtn.setOnClickListener {
			adminComment.maxLines = Int.MAX_VALUE
			seeAllBtn.visibility = View.GONE
		}
		fileList.layoutManager = LinearLayoutManager(view.context)
		fileList.adapter = adapter
		fileAdd.setOnClickListener {
			val answer = actualItem as? CommentAnswer
			if (answer != null) {
				showSelectFileDialog(itemView.context, answer, null)
			}
		}
	}

	override fun update(item: Item) {
		if (item is CommentAnswer) {
			val answer = item
			answer.isSelected = isSelected

			if (!isShowAnswers) {
				comment.visibility = View.VISIBLE
				comment.setText(answer.userAnswer)
				// Puts the caret after the restored text.
				comment.setSelection(comment.length())
				comment.hint = answer.hint
				comment.isEnabled = !isShowAnswers
				// Expanded answers reserve 10 lines, others 3.
				comment.minLines = if (answer.isExpanded) 10 else 3
				adminCommentLayout.visibility = View.GONE
				userCommentLayout.visibility = View.GONE
			} else {
				val adminAnnotation: String? = answer.adminComment

				if ((adminAnnotation != null) && (adminAnnotation.isNotEmpty())) {
					adminCommentLayout.visibility = View.VISIBLE
					commentIcon.setImageResource(R.drawable.ic_comment_squared)
					adminCommentTitle.text = itemView.context.getString(
						R.string.common_comment_from_reviewer_text
					)
					this.adminComment.maxLines = adminCommentMaxLines
					this.adminComment.toMarkDown(adminAnnotation)
					// lineCount is only known after layout, so the check is posted; for example, 8
					// rendered lines show the see-all button and 7 hide it.
					this.adminComment.post {
						if (this.adminComment.lineCount <= 7) {
							seeAllBtn.visibility = View.GONE
						} else {
							seeAllBtn.visibility = View.VISIBLE
						}
					}
				} else {
					adminCommentLayout.visibility = View.GONE
				}

				userCommentLayout.visibility = View.VISIBLE

				comment.visibility = View.GONE
				comment.visibility = View.GONE

				// A blank or whitespace-only answer is shown as a dash.
				val currentAnswer = answer.userAnswerTrimmed

				if (currentAnswer.isEmpty()) {
					userComment.text = "—"
				} else {
					userComment.text = currentAnswer
				}
			}

			if (answer.isFileAvailable) {
				fileLayout.visibility = View.VISIBLE
				// The attach area's selected state mirrors answer.error.
				itemView.isSelected = answer.error
				fileTitle.text = StringBuilder().also { text ->
					text.append(itemView.context.getString(R.string.common_attach_file_text))
					if (answer.isFileRequired) {
						text.append(" *")
					}
				}.toString()
				// For example, with 9 files the add control stays enabled at alpha 1, and at 10 it
				// is disabled at 0.7.
				fileAdd.isEnabled = answer.files.size < LimitFileCount
				val alpha = if (fileAdd.isEnabled) 1f else 0.7f
				fileTitle.alpha = alpha
				fileAddIcon.alpha = fileTitle.alpha
			} else {
				fileLayout.visibility = View.GONE
			}

			if (answer.files.isNotEmpty()) {
				// Every file is re-flagged from answer.errors by id, so files without a FileError
				// are reset to false.
				val errorIds = answer.errors.associateBy { it.id }
				answer.files.forEach {
					it.error = (errorIds[it.id] != null)
				}
				adapter.setItems(answer.files)
			} else {
				adapter.setItems(emptyList())
			}
		}
	}

	private fun showSelectFileDialog(context: Context, answer: CommentAnswer, item: FileItem?) {
		// Only an existing file gets the retake and remove choices.
		val builder = SelectFileDialog.Config.Builder().files()
		if (item != null) {
			builder.retake(true).remove()
		}
		val dialog = SelectFileDialog(
			config = builder.build(),
			listener = { result ->
				var fileItem: FileItem? = null
				when (result) {
					is SelectFileDialog.Take.File -> {
						// A new file is appended only when the pick has no error, with
						// result.hashCode() as its id; a failed pick sets answer.error instead.
						if (item == null) {
							if (result.error == null) {
								fileItem = FileItem(
									result.hashCode(), result.path, result.type.extension,
									result.size
								)
								answer.error = false
								answer.files.add(fileItem)
							} else {
								answer.error = true
							}
						} else {
							// A replacement keeps the old id so FileError entries stay keyed to
							// it; the old error is dropped and re-added only if the new pick
							// failed.
							val index = answer.files.indexOf(item)
							if (index != -1) {
								fileItem = FileItem(
									item.id, result.path, result.type.extension,
									result.size
								)
								answer.files[index] = fileItem
								answer.errors.removeAll { it.id == item.id }
								if (result.error != null) {
									answer.errors.add(CommentAnswer.FileError(item.id))
								}
							}
						}
					}
					is SelectFileDialog.Take.Remove -> {
						if (item != null) {
							val index = answer.files.indexOf(item)
							if (index != -1) {
								answer.files.removeAt(index)
								answer.errors.removeAll { it.id == item.id }
							}
						}
					}
					is SelectFileDialog.Take.Open -> {
					}
				}
				update(answer)
				if (fileItem != null) {
					// The added or replaced file is reported first, then the answer's answered
					// state, then FilePickItem(false).
					selectionListener.onSelect(fileItem, absoluteAdapterPosition, true)
				}
				updateSelected(answer)
				selectionListener.onSelect(FilePickItem(false), -1, false)

			}
		).create(context)
		// Closing the dialog reports FilePickItem(true).
		dialog.setOnDismissListener {
			selectionListener.onSelect(FilePickItem(true), -1, false)
		}
		dialog.show()
		// Runs right after show, before any result, clearing an earlier pick error from the card.
		answer.error = false
		update(answer)
	}

	private fun showFile(item: FileItem) {
		selectionListener.onSelect(item, absoluteAdapterPosition, true)
	}

	fun updateSelected(answer: CommentAnswer) {
		// The third argument tells the listener whether the answer currently counts as answered.
		selectionListener.onSelect(answer, absoluteAdapterPosition, answer.isAnswered())
	}

}
