package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/** The user's statistics of the tests or surveys asked for by id. */
public class PartialStatisticResponse extends BaseElberexBean<PartialStatisticResponse.Data, Object> {

    public static class Data {
        public List<StatisticItemDTO> tests;
        public List<StatisticItemDTO> interviews;
    }
}
