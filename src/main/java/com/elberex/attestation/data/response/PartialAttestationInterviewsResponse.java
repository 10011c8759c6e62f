/*
 * The data part carries two lists, survey levels and surveys, both returned by the same request by
 * id.
 */
package com.elberex.attestation.data.response;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.data.api.InterviewLevelDTO;
import com.elberex.core.data.attestation.AttestationItemDTO;

import java.util.List;

/** The survey levels and surveys asked for by id. */
public class PartialAttestationInterviewsResponse extends BaseElberexBean<PartialAttestationInterviewsResponse.Data, Object> {

    public static class Data {
        public List<InterviewLevelDTO> levels;
        public List<AttestationItemDTO> interviews;
    }
}
