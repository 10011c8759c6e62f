/*
 * Builds the feature by registering its dependency container first, then returning the
 * ProgramsFeature handle.
 */
package com.elberex.learningprograms

import com.elberex.common.EqFeatureModule

object ProgramsFeatureHolder : EqFeatureModule<ProgramsFeatureApi, ProgramsFeatureDependencies>() {
    override fun create(dependencies: ProgramsFeatureDependencies): ProgramsFeatureApi {
        withDependencies(ProgramsFeature.createDependencies(dependencies))
        return ProgramsFeature()
    }
}
