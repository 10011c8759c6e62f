/*
 * The data part holds one list, interviews, with one statistic item for each survey.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/** The user's statistics of every survey. */
public class FullStatisticInterviewsResponse extends BaseElberexBean<FullStatisticInterviewsResponse.Tests, Object> {

    public static class Tests {
        public List<StatisticItemDTO> interviews;
    }
}
