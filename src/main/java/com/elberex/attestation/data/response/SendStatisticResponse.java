package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.send_statistic.SendStatistic;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/** The server's answer to sent statistics: one item per statistic, kept or refused. */
public class SendStatisticResponse extends BaseElberexBean<List<SendStatistic>, Object> {
}
