/*
 * Extends a multiple-choice question with a flag saying whether a free-text comment is allowed,
 * and decides whether the user has answered it. A single comment item counts as answered when its
 * trimmed text is non-empty; otherwise the question counts as answered when any toggle item is
 * selected.
 */
package com.elberex.attestation.data;

import com.elberex.certification.data.McqQuestion;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.ToggleAnswer;
import com.elberex.core.utils.StringUtils;

import java.util.List;

public class InterviewMcqQuestion extends McqQuestion {

    private final boolean isCommentAvailable;

    public InterviewMcqQuestion(final int id,
                                final String text,
                                final List<Item> options,
                                final String description,
                                final boolean isMultiple,
                                final boolean isCommentAvailable) {
        super(id, text, options, description, isMultiple);
        this.isCommentAvailable = isCommentAvailable;
    }

    public boolean isCommentAvailable() {
        return isCommentAvailable;
    }

    /**
     * Result depends only on the current item state, so it changes as the user edits the comment
     * or toggles options.
     */
    public boolean isInterviewAnswered() {
        // A comment-enabled question with exactly one item is read as a comment question, and the
        // cast requires that item to be a CommentAnswer or a ClassCastException is thrown.
        if (isCommentAvailable() && getItems().size() == 1) {
            return !StringUtils.isEmpty(((CommentAnswer) getItems().get(0)).getUserAnswerTrimmed());
        }
        // Items that are not ToggleAnswer are skipped, so an empty list gives false; three toggles
        // with only the second selected give true.
        boolean isAnySelected = false;
        for (Item item : getItems()) {
            if (item instanceof ToggleAnswer) {
                if (((ToggleAnswer) item).isSelected()) {
                    isAnySelected = true;
                }
            }
        }
        return isAnySelected;
    }
}
