package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import retrofit2.HttpException

/**
 * inheritor of [DataRepository] with checking http error response
 * @param NetworkModel network type
 * @param DatabaseModel database type
 * @param memoryData currently storage from repository
 * @param networkModelToDatabaseModelMapper mapper from network type to database type
 */

abstract class DataRepositoryWithErrorChecker<NetworkModel, DatabaseModel>(memoryData: MemoryStorage<DatabaseModel>?,
                                                     networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>)
    : DataRepository<NetworkModel, DatabaseModel>(memoryData, networkModelToDatabaseModelMapper) {


    /**
     * Fetched from the application assembly when the repository is constructed.
     */
    private val errorChecker: ErrorChecker =
            BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)

    /**
     * callback on error during interacting with network
     * @param e - exception, catched in process of network interacting
     */
    override fun onError(e: HttpException) {
        // Reading the error body and checking it may throw; any Throwable is caught and printed so
        // error handling never propagates out of onError.
        try {
            // The body is null when the exception has no response or no error body, and null is
            // then passed to the checker.
            val errorBody = e.response()
                    ?.errorBody()
                    ?.string()
            errorChecker.checkError(errorBody)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
