package com.elberex.feature_api

abstract class FeatureModule<T: FeatureApi, D: FeatureDependencies> {
    internal var instance: T? = null

    /**
     * Lazily creates one instance; the null check is repeated outside the lock only, so two
     * threads can both call create.
     */
    operator fun get(dependencies: D): T {
        if(instance == null)
            synchronized(javaClass){
                instance = create(dependencies)
            }

        return instance ?: throw IllegalStateException("feature is not initialized")
    }

    abstract fun create(dependencies: D): T

    /**
     * Method for full re creating of instance
     */
    open fun reset(){
        // The next get call builds a fresh instance from the dependencies it is given.
        instance = null
    }
}
