package com.elberex.attestation.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A test whose open answers were checked, as the module's database lists it. */
@DatabaseTable(tableName = "attestation_is_checked")
public class AttestationIsCheckedBean {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public boolean isChecked;

    public AttestationIsCheckedBean() {
    }
}
