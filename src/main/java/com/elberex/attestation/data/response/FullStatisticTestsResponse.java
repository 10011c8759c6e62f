/*
 * The data part holds one list, tests, with one statistic item for each test; the second type
 * parameter is left as Object.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/** The user's statistics of every test. */
public class FullStatisticTestsResponse extends BaseElberexBean<FullStatisticTestsResponse.Tests, Object> {

    public static class Tests {
        public List<StatisticItemDTO> tests;
    }
}
