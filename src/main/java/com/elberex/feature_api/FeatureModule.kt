package com.elberex.feature_api

abstract class FeatureModule<T: FeatureApi, D: FeatureDependencies> {
    @Volatile
    internal var instance: T? = null

    /**
     * Lazily creates one instance; the null check is repeated inside the lock, so only one
     * thread calls create.
     */
    operator fun get(dependencies: D): T {
        if(instance == null)
            synchronized(javaClass){
                if(instance == null)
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
