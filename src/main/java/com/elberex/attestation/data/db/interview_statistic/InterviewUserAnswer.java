package com.elberex.attestation.data.db.interview_statistic;

import com.elberex.finaltest.data.common.McqOptionItem;
import com.elberex.finaltest.data.common.UserAnswers;

import java.io.Serializable;

/** One option of an answered survey question: its id and whether the user chose it. */
public class InterviewUserAnswer implements Serializable {
    private final int id;
    private final boolean correct;

    public InterviewUserAnswer(UserAnswers answers) {
        id = answers.getId();
        correct = answers.getCorrect();
    }

    public InterviewUserAnswer(McqOptionItem option) {
        id = option.getId();
        correct = option.getUserAnswer();
    }

    public int getId() {
        return id;
    }

    public boolean getCorrect() {
        return correct;
    }
}
