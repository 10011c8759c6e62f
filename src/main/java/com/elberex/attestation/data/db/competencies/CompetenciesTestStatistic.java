/*
 * Stores one competency test statistic as an ORMLite row, built either empty for the ORM or from
 * the server's DTO. The per-competency results and the answered questions are kept as serialized
 * columns inside the same row. The DTO constructor turns 0/1 flags into booleans, falls back when
 * a count is missing and wraps each nested DTO in its model class. The list setters copy their
 * input, so callers keep no handle on the stored lists through them.
 */
package com.elberex.attestation.data.db.competencies;

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticItemDto;
import com.elberex.attestation.data.dto.competencies.CompetenciesTestStatisticDto;
import com.elberex.attestation.data.dto.competencies.CompetenciesUserResultDto;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's statistic of one competency test: the current attempt's times and answers, how many
 * attempts were completed, and the result per competency. "changed" marks a statistic still to be
 * sent to the server.
 */
@DatabaseTable(tableName = "competencies_tests_statistic")
public class CompetenciesTestStatistic implements Serializable {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public long timestamp;

    @DatabaseField
    public long startTime;

    @DatabaseField
    public long complitedDate;

    @DatabaseField
    public boolean completed;

    /**
     * The DTO constructor never sets this, so a statistic built from the server starts unchanged
     * (false) until something marks it.
     */
    @DatabaseField(columnName = "changed")
    public boolean changed;

    @DatabaseField
    public int currentTurn;

    @DatabaseField
    public int completedCurrentTurns;

    @DatabaseField
    public int percent;

    /**
     * DataType.SERIALIZABLE needs a Serializable field type, which is why the field is declared as
     * ArrayList rather than List.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<CompetenciesStatisticItem> competencies = new ArrayList<>();

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<CompetenciesUserResults> userResults = new ArrayList<>();

    public CompetenciesTestStatistic() {
    }

    public CompetenciesTestStatistic(CompetenciesTestStatisticDto dto) {
        id = dto.getId();
        timestamp = dto.getTimestamp();
        startTime = dto.getStartTime();
        complitedDate = dto.getCompletedDate();
        // The server sends 0 or 1; only 1 counts as completed.
        completed = dto.getCompleted() == 1;
        currentTurn = dto.getCurrentTurn();
        // A missing count falls back to the current turn: null with currentTurn 3 stores 3.
        completedCurrentTurns = dto.getCompletedCurrentTurns() != null ? dto.getCompletedCurrentTurns() : dto.getCurrentTurn();
        percent = dto.getPercent();
        // Null lists from the DTO leave the empty lists the fields start with.
        if (dto.getCompetencies() != null) {
            for (CompetenciesStatisticItemDto item : dto.getCompetencies()) {
                competencies.add(new CompetenciesStatisticItem(item));
            }
        }
        if (dto.getUserResults() != null) {
            for (CompetenciesUserResultDto result : dto.getUserResults()) {
                userResults.add(new CompetenciesUserResults(result));
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * This returns the stored list itself, so changes made through it alter this statistic.
     */
    public List<CompetenciesStatisticItem> getCompetencies() {
        return competencies;
    }

    public void setCompetencies(List<CompetenciesStatisticItem> competencies) {
        // The input is copied into a new ArrayList, so the serialized column stays an ArrayList
        // and later changes to the caller's list don't reach it.
        this.competencies = new ArrayList<>(competencies);
    }

    public List<CompetenciesUserResults> getUserResults() {
        return userResults;
    }

    public void setUserResults(List<CompetenciesUserResults> userResults) {
        this.userResults = new ArrayList<>(userResults);
    }
}
