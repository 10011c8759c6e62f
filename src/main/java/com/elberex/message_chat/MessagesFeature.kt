/*
 * Implements MessagesFeatureApi and creates the dependency container that the holder registers for
 * this feature.
 */
package com.elberex.message_chat

import com.elberex.screens.assembly.DependencyContainer

class MessagesFeature : MessagesFeatureApi {
    companion object {
        fun createDependencies(): DependencyContainer {
            return MessagesDependencyContainer()
        }
    }
}
