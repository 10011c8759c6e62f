/*
 * Names the competency test the process screen runs.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.screens.ScreenArguments

class CompetencyProcessArg(val id: Int) : ScreenArguments
