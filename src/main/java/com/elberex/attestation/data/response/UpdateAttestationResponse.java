package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.UpdateItem;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

/** The update marks of every level and test (or survey) the user has. */
public class UpdateAttestationResponse extends BaseElberexBean<UpdateAttestationResponse.Data, Object> {

    public static class Data {
        public List<UpdateItem> levels;
        public List<UpdateItem> tests;
        public List<UpdateItem> interviews;
    }
}
