/*
 * Shows a task's form fields in a RecyclerView, using one of three row kinds (text, file or
 * chooser) chosen from each field's type. The field list is diffed by an AsyncListDiffer. Each
 * field's input, error and review are kept in separate maps keyed by field id, so they live apart
 * from the list. Row callbacks find the field at the holder's binding position and pass it to the
 * constructor lambdas. Values sent through onFieldValueChanged are not stored here; they reach the
 * maps only through updateInput or setInput. updateInput also starts a partial rebind carrying an
 * InputPayload.
 */
package com.elberex.tasks.screens.process.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.FieldItemCallback
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

/**
 * Each callback gets the FieldModel found at the holder's current binding position, except
 * onCommentCollapseClick, which gets the absolute adapter position.
 */
class TaskFieldsAdapter(
    private val timeHandler: ElberexTimeHandler,
    private val onFieldValueChanged: (FieldModel, TaskDetailsUiModel.Field.Input) -> Unit,
    private val onSelectFileClick: (FieldModel, TaskDetailsUiModel.Field.Input.File?) -> Unit,
    private val onDropDownClick: (FieldModel, TaskDetailsUiModel.Field.Input.Chooser?) -> Unit,
    private val onScanClick: (FieldModel) -> Unit,
    private val onDateClick: (FieldModel) -> Unit,
    private val onCommentCollapseClick: (position: Int) -> Unit,
) : RecyclerView.Adapter<FieldViewHolder>() {

    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder, one value per
     * FieldModel.Type subclass.
     */
    companion object {
        const val TypeText = 0
        const val TypeFile = 1
        const val TypeChooser = 2
    }

    /**
     * Sent through notifyItemChanged by updateInput so that the payload overload of
     * onBindViewHolder refreshes only input and error, leaving the bound field and its review as
     * they are.
     */
    class InputPayload(val input: TaskDetailsUiModel.Field.Input?, val error: TaskDetailsUiModel.Field.Error?)

    /**
     * currentList changes only after the diff has been applied, so positions and lookups right
     * after setItems can still reflect the previous list.
     */
    private val listDiffer: AsyncListDiffer<FieldModel> = AsyncListDiffer(this, FieldItemCallback())

    /**
     * Keyed by field id rather than position, so values survive reordering; an entry can hold null
     * when updateInput is passed null.
     */
    private val fieldInput: MutableMap<Int, TaskDetailsUiModel.Field.Input?> = mutableMapOf()
    private val fieldError: MutableMap<Int, TaskDetailsUiModel.Field.Error?> = mutableMapOf()
    private val fieldReview: MutableMap<Int, TaskDetailsUiModel.Review.FieldReview> = mutableMapOf()
    override fun getItemCount(): Int = listDiffer.currentList.size

    private fun getItem(position: Int): FieldModel? {
        return listDiffer.currentList.getOrNull(position)
    }

    /**
     * Only the list is replaced; the input, error and review maps keep entries for fields that are
     * no longer shown.
     */
    fun setItems(items: List<FieldModel>) {
        listDiffer.submitList(items)
    }

    /**
     * Replaces every input, drops every error and then fully rebinds rows 0 until itemCount, with
     * no payload; with 5 rows, rows 0 to 4 rebind.
     */
    fun setInput(input: Map<Int, TaskDetailsUiModel.Field.Input>) {
        fieldInput.clear()
        fieldInput.putAll(input)
        fieldError.clear()
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Inputs and errors are left untouched; only reviews are swapped before the full rebind.
     */
    fun setReview(review: Map<Int, TaskDetailsUiModel.Review.FieldReview>) {
        fieldReview.clear()
        fieldReview.putAll(review)
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Fields are matched by id rather than equality, so a newer instance of the same field still
     * matches; if the id is not in the current list, nothing is stored at all.
     */
    fun updateInput(item: FieldModel, input: TaskDetailsUiModel.Field.Input?, error: TaskDetailsUiModel.Field.Error?) {
        val list = listDiffer.currentList
        val index = list.indexOfFirst { it.id == item.id }
        if (index >= 0) {
            // Shadows the parameter with the list's own instance at that index.
            val item = getItem(index) ?: return
            fieldInput[item.id] = input
            fieldError[item.id] = error
            notifyItemChanged(index, InputPayload(input, error))
        }
    }

    fun getInput(id: Int): TaskDetailsUiModel.Field.Input? {
        return fieldInput[id]
    }

    fun getError(id: Int): TaskDetailsUiModel.Field.Error? {
        return fieldError[id]
    }

    fun getReview(id: Int): TaskDetailsUiModel.Review.FieldReview? {
        return fieldReview[id]
    }

    /**
     * A field with no stored input or error gets null for it.
     */
    fun getFields(): List<TaskDetailsUiModel.Field> {
        return listDiffer.currentList.map {
            TaskDetailsUiModel.Field(it, fieldInput[it.id], fieldError[it.id])
        }
    }

    /**
     * Uses equals, unlike updateInput's id match, and returns -1 when the field is absent.
     */
    fun getItemPosition(field: FieldModel): Int {
        return listDiffer.currentList.indexOf(field)
    }

    /**
     * An out-of-range position falls back to the default type, 0, which equals TypeText.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item?.type ?: return super.getItemViewType(position)) {
            is FieldModel.Type.Text -> TypeText
            is FieldModel.Type.File -> TypeFile
            is FieldModel.Type.Chooser -> TypeChooser
        }
    }

    /**
     * If the detached row held focus, the activity's focused view loses it; nothing happens when
     * the view's context is not an Activity.
     */
    override fun onViewDetachedFromWindow(holder: FieldViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemView.hasFocus()) {
            (holder.itemView.context as? Activity)?.currentFocus?.clearFocus()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Uses absoluteAdapterPosition, while the other callbacks use bindingAdapterPosition.
        val commentCollapse: (FieldViewHolder) -> Unit = { onCommentCollapseClick(it.absoluteAdapterPosition) }
        return when (viewType) {
            TypeText -> {
                val view = inflater.inflate(R.layout.item_field_text, parent, false)
                TextFieldViewHolder(
                    view,
                    timeHandler,
                    { holder, text ->
                        val item = getItem(holder.bindingAdapterPosition)
                        // During layout changes bindingAdapterPosition can be NO_POSITION (-1);
                        // getOrNull then returns null and the edit is dropped.
                        if (item != null) {
                            onFieldValueChanged(item, TaskDetailsUiModel.Field.Input.Text(text))
                        }
                    },
                    { holder ->
                        val item = getItem(holder.bindingAdapterPosition) ?: return@TextFieldViewHolder
                        // Click action: only text fields react; chooser and file types are ignored
                        // here.
                        when (val type = item.type) {
                            is FieldModel.Type.Chooser,
                            is FieldModel.Type.File -> return@TextFieldViewHolder

                            is FieldModel.Type.Text -> {
                                when (type.format) {
                                    FieldModel.Type.Text.Format.Text,
                                    FieldModel.Type.Text.Format.Number,
                                    FieldModel.Type.Text.Format.Phone,
                                    FieldModel.Type.Text.Format.Email -> {
                                        // A Text, Number, Phone or Email field with scan false
                                        // does nothing; with scan true it asks for a scan.
                                        if (!type.scan) {
                                            return@TextFieldViewHolder
                                        }
                                        onScanClick(item)
                                    }

                                    FieldModel.Type.Text.Format.Date -> {
                                        onDateClick(item)
                                    }

                                    else -> return@TextFieldViewHolder
                                }

                            }
                        }
                    },
                    commentCollapse
                )
            }

            TypeFile -> {
                val view = inflater.inflate(R.layout.item_field_file, parent, false)
                FileFieldViewHolder(
                    view,
                    timeHandler,
                    {
                        val item = getItem(it.bindingAdapterPosition) ?: return@FileFieldViewHolder
                        // Passes the stored file input, or null when there is none or it is of
                        // another type.
                        onSelectFileClick(item, getInput(item.id) as? TaskDetailsUiModel.Field.Input.File)
                    },
                    commentCollapse
                )
            }

            TypeChooser -> {
                val view = inflater.inflate(R.layout.item_field_chooser, parent, false)
                ChooserFieldViewHolder(
                    view,
                    timeHandler,
                    inputReceiver@{ holder, ids ->
                        val item = getItem(holder.bindingAdapterPosition) ?: return@inputReceiver
                        // Guards against a row whose field has since changed to a non-chooser
                        // type.
                        item.type as? FieldModel.Type.Chooser ?: return@inputReceiver
                        // A new selection keeps the comment already entered, or an empty string
                        // when there was no chooser input.
                        onFieldValueChanged(item, TaskDetailsUiModel.Field.Input.Chooser(
                            ids.map { TaskDetailsUiModel.Field.Input.Chooser.Option(it) },
                            (getInput(item.id) as? TaskDetailsUiModel.Field.Input.Chooser)?.comment ?: ""
                        ))
                    },
                    dropDownItemsProvider@{
                        val item = getItem(it.bindingAdapterPosition) ?: return@dropDownItemsProvider
                        onDropDownClick(item, getInput(item.id) as? TaskDetailsUiModel.Field.Input.Chooser)
                    },
                    { holder, text ->
                        val item = getItem(holder.bindingAdapterPosition) ?: return@ChooserFieldViewHolder
                        val input = getInput(item.id) as? TaskDetailsUiModel.Field.Input.Chooser
                        // A comment edit keeps the selected values, or an empty list when none
                        // were stored.
                        onFieldValueChanged(item, TaskDetailsUiModel.Field.Input.Chooser(input?.values ?: emptyList(), text))
                    },
                    commentCollapse
                )
            }

            else -> error("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        // An out-of-range position binds nothing and leaves the holder showing old content.
        val item = getItem(position) ?: return
        when (holder) {
            is TextFieldViewHolder -> {
                holder.bind(item)
                // The text holder gets the raw input; file and chooser holders get it cast to
                // their own input type, or null if the cast fails.
                holder.updateInput(getInput(item.id))
                holder.updateError(getError(item.id))
                holder.updateReview(getReview(item.id))
            }

            is FileFieldViewHolder -> {
                holder.bind(item)
                holder.updateInput(getInput(item.id) as? TaskDetailsUiModel.Field.Input.File)
                holder.updateError(getError(item.id))
                holder.updateReview(getReview(item.id))
            }

            is ChooserFieldViewHolder -> {
                holder.bind(item)
                holder.updateInput(item, getInput(item.id) as? TaskDetailsUiModel.Field.Input.Chooser)
                holder.updateError(getError(item.id))
                holder.updateReview(getReview(item.id))
            }

            else -> return
        }
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the super call runs the two-argument overload, giving a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Several payloads can arrive together; each is applied in order, so the last one's
            // input and error win, and review is never refreshed on this path.
            payloads.forEach {
                if (it is InputPayload) {
                    when (holder) {
                        is TextFieldViewHolder -> {
                            holder.updateInput(it.input)
                            holder.updateError(it.error)
                        }

                        is FileFieldViewHolder -> {
                            holder.updateInput(it.input as? TaskDetailsUiModel.Field.Input.File)
                            holder.updateError(it.error)
                        }

                        is ChooserFieldViewHolder -> {
                            // The chooser holder needs the field model to render its options
                            // alongside the input.
                            val item = getItem(position) ?: return@forEach
                            holder.updateInput(item, it.input as? TaskDetailsUiModel.Field.Input.Chooser)
                            holder.updateError(it.error)
                        }

                        else -> return@forEach
                    }
                }
            }
        }
    }

    /**
     * True if any stored input is non-empty, including inputs of fields that are no longer in the
     * list; file inputs are checked by their local entries.
     */
    fun hasInput(): Boolean {
        return fieldInput.values.any {
            when (it) {
                is TaskDetailsUiModel.Field.Input.Chooser -> it.values.isNotEmpty()
                is TaskDetailsUiModel.Field.Input.File -> it.local.isNotEmpty()
                is TaskDetailsUiModel.Field.Input.Text -> it.value.isNotEmpty()
                // Null entries left by updateInput(null) never count as input.
                null -> false
            }
        }
    }

}
