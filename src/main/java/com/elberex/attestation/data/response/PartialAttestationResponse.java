/*
 * The data part carries two lists, test levels and tests; the levels come as LevelDTO, the type a
 * TestLevel is built from.
 */
package com.elberex.attestation.data.response;

import com.elberex.core.data.attestation.AttestationItemDTO;
import com.elberex.core.data.attestation.LevelDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/** The levels and tests asked for by id. */
public class PartialAttestationResponse extends BaseElberexBean<PartialAttestationResponse.Data, Object> {

    public static class Data {
        public List<LevelDTO> levels;
        public List<AttestationItemDTO> tests;
    }
}
