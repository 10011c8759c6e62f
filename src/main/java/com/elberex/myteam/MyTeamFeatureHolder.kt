/*
 * Creates the team feature: hands the container built from the given dependencies to
 * withDependencies, then returns a new MyTeamFeature.
 */
package com.elberex.myteam

import com.elberex.common.EqFeatureModule
import com.elberex.myteam_api.MyTeamFeatureApi

object MyTeamFeatureHolder : EqFeatureModule<MyTeamFeatureApi, MyTeamFeatureDependencies>() {

    override fun create(dependencies: MyTeamFeatureDependencies): MyTeamFeatureApi {

        withDependencies(MyTeamFeature.createDependencies(dependencies))

        return MyTeamFeature()
    }
}
