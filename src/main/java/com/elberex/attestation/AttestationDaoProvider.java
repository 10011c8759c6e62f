/*
 * Gives the attestation module its database access provider. It is built by injection from an
 * Android context and passes the base provider a name, a null value and the number 50. Through
 * getTables it lists the eleven entity classes that belong to the module.
 */
package com.elberex.attestation;

import android.content.Context;

import com.elberex.attestation.data.beans.AttestationIsCheckedBean;
import com.elberex.attestation.data.db.competencies.CompetenciesTest;
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic;
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.db.interviews.InterviewQuestion;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.db.tests.TestLevel;
import com.elberex.attestation.data.db.tests.TestQuestion;
import com.elberex.core.data.attestation.InterviewLevel;
import com.elberex.core.data.db.BaseDaoProvider;

import javax.inject.Inject;

public class AttestationDaoProvider extends BaseDaoProvider {

    @Inject
    public AttestationDaoProvider(final Context context) {
        // The name and the two values are passed through unchanged, so changing any of them
        // changes what the base provider receives for this module.
        super(context, "attestation_module", null, 50);
    }

    @Override
    protected Class<?>[] getTables() {
        // Each class listed here is what the base provider receives from this module; a new
        // persisted attestation type has to be added to this array to be included.
        return new Class[]{
            InterviewLevel.class,
            Interview.class,
            InterviewQuestion.class,
            InterviewStatistic.class,
            TestLevel.class,
            Test.class,
            TestQuestion.class,
            TestStatistic.class,
            AttestationIsCheckedBean.class,
            CompetenciesTest.class,
            CompetenciesTestStatistic.class,
        };
    }
}
