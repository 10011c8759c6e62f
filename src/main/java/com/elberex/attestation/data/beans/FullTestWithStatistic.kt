package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.tests.Test
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.finaltest.data.common.UserResults
import java.util.LinkedList

/**
 * Adds a read-only list of user results to FullTest; unlike FullTest, this constructor requires a
 * non-null options map.
 */
class FullTestWithStatistic(test: Test,
                            questions: LinkedList<QuestionCommon>,
                            options: LinkedHashMap<Int, LinkedList<Option>>,
                            val userResults: LinkedList<UserResults>) : FullTest(test, questions, options)
