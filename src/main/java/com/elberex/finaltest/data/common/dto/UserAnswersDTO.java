package com.elberex.finaltest.data.common.dto;

import java.io.Serializable;

/** One option of an answered question as the server sends and receives it: correct is 1 when chosen. */
public class UserAnswersDTO implements Serializable {
    private Integer id;
    private int correct;

    public UserAnswersDTO() {
    }

    public UserAnswersDTO(int id, int correct) {
        this.id = id;
        this.correct = correct;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
}
