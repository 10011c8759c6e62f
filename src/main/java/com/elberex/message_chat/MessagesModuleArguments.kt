package com.elberex.message_chat

import com.elberex.modules.ModuleArguments

/**
 * Start arguments of the messages module when it replaces the current module; it carries nothing,
 * so the module opens on its default tab.
 */
class MessagesModuleArguments : ModuleArguments
