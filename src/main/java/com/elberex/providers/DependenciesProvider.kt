package com.elberex.providers

import com.elberex.screens.assembly.DependencyContainer

/**
 * Gives the container of the app's shared services (DAOs, repositories, interactor services).
 */
class DependenciesProvider {
    fun get(): DependencyContainer = DependenciesProviderGetClosure()
}
