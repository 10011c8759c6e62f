/*
 * Base for a suspending operation that maps one Params argument to a result of Type.
 */
package com.elberex.common_utils.usecase

abstract class UseCase<in Params, out Type> {

    abstract suspend fun execute(args: Params): Type
}
