/*
 * Keeps the form-question filter as a tree below a placeholder root. addRootForm creates the
 * question nodes, and insertOrUpdateFilterItem creates or updates the answer nodes under each
 * question. FormFilterBody plays both roles: question nodes carry id and name with a null
 * formQuestionId, and answer nodes carry formQuestionId and value. Some state reads and resets
 * look only at a question's direct answers, while others walk every node reached from
 * fetch().root().
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form

import com.elberex.core.data.FilterState
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.FilterRepository
import com.elberex.myteam.services.dtos.filter.FilterFormQuestionDto
import javax.inject.Singleton

@Singleton
class FormFilterRepository : FilterRepository<FormFilterRepository.FormFilterBody>() {

    /**
     * The root holds the no-argument body (ids -1, empty strings, UNDEF) as a placeholder.
     */
    override val items: MultiTreeNode<FormFilterBody> = MultiTreeNode(FormFilterBody())

    /**
     * Answers are matched by their text value and question id, so two questions sharing an answer
     * text keep separate nodes.
     */
    fun insertOrUpdateFilterItem(value: FormFilterBody?) {

        // The lookup walks the whole tree from the root, not just the answers under the matching
        // question.
        val formAnswer = getFormAnswerByValueOrNull(value?.value, value?.formQuestionId)

        if (formAnswer == null) {
            // A new answer is attached under the question node whose id equals formQuestionId. If
            // no such question exists, nothing is added.
            fetch().subtrees().find { it.data().id == value?.formQuestionId }?.add(MultiTreeNode(value))
        } else {
            // An existing answer has only its state replaced.
            formAnswer.data()?.state = value?.state
        }
    }

    fun getStateFormItem(value: String?, formQuestionId: Int?): FilterState? {
        return getFormAnswerByValueOrNull(value, formQuestionId)?.data()?.state
    }

    /**
     * Returns CHECKED as soon as one direct answer of the question is checked. In every other
     * case, including an unknown id, it returns UNCHECKED.
     */
    fun getStateRootForm(id: Int?): FilterState {
        val rootBody = fetch().root().subtrees().firstOrNull { it.data()?.id == id }
        rootBody?.subtrees()?.forEach { node ->
            if (node.data().state == FilterState.CHECKED) return FilterState.CHECKED
        }
        return FilterState.UNCHECKED
    }

    /**
     * Questions that are already present, matched by id, are skipped, so repeated calls add no
     * duplicates. New questions start as UNDEF.
     */
    fun addRootForm(formQuestions: List<FilterFormQuestionDto>) {
        formQuestions.forEach { formQuestion ->
            if (getRootFormByIdOrNull(formQuestion.id) == null) {
                fetch().root().add(MultiTreeNode(FormFilterBody(
                        id = formQuestion.id,
                        formQuestionId = null,
                        state = FilterState.UNDEF,
                        name = formQuestion.name,
                        value = null)))
            }
        }
    }

    fun getRootFormByIdOrNull(id: Int?): TreeNode<FormFilterBody>? {
        return fetch().root().firstOrNull {it.data().id == id}
    }

    private fun getFormAnswerByIdOrNull(id: Int?): TreeNode<FormFilterBody>? {
        // Matches any node in the tree on formQuestionId, so the first answer found for that
        // question is returned.
        return fetch().root().firstOrNull { it.data().formQuestionId == id }
    }

    private fun getFormAnswerByValueOrNull(value: String?, formQuestionId: Int?): TreeNode<FormFilterBody>? {
        return fetch().root().firstOrNull { it.data().value == value && it.data().formQuestionId == formQuestionId }
    }

    /**
     * Clears only the direct answers of that question; the question node's own state is left
     * unchanged.
     */
    fun uncheckFiltersFromRootForm(id: Int) {
        val rootBody = fetch().root().subtrees().firstOrNull { it.data()?.id == id }
        rootBody?.subtrees()?.forEach { node ->
            node.data().state = FilterState.UNCHECKED
        }
    }

    /**
     * Returns true on the first CHECKED node anywhere in the traversal, whether it is a question
     * or an answer.
     */
    override fun hasSelectedItems(): Boolean {
        fetch().root().forEach { treeNode ->
            if (treeNode.data().state == FilterState.CHECKED) {
                return true
            }
        }

        return false
    }

    fun reset() {
        // Sets every node reached by the traversal to UNCHECKED, question nodes as well as
        // answers.
        fetch().root().forEach {
            it.data().state = FilterState.UNCHECKED
        }
    }

    class FormFilterBody(
            val id: Int?,
            val formQuestionId: Int?,
            val name: String?,
            val value: String?,
            var state: FilterState?
    ) {
        constructor() : this(-1, -1, "", "", FilterState.UNDEF)

        /**
         * Equality considers only id and name, so two answers under the same question with
         * different values still compare equal when both have null ids and names.
         */
        override fun equals(other: Any?): Boolean {
            other as FormFilterBody
            return id == other.id && name == other.name
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + value.hashCode()
            return result
        }
    }
}
