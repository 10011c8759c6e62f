/*
 * Copies a survey option's id, text and picture from an AnswerDTO once, at construction. All three
 * fields are final, so an option never changes after it is built.
 */
package com.elberex.attestation.data.db.interviews;

import com.elberex.core.data.common.QuestionImage;
import com.elberex.core.data.learn.AnswerDTO;

import java.io.Serializable;

/** One option of a survey question: its text or its picture. */
public class InterviewOption implements Serializable {
    private final int id;
    private final String answer;
    private final QuestionImage imageAnswer;

    public InterviewOption(AnswerDTO dto) {
        id = dto.getId();
        answer = dto.getMcqAnswer();
        imageAnswer = dto.getImageAnswer();
    }

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public QuestionImage getImageAnswer() {
        return imageAnswer;
    }
}
