package com.elberex.core.new_support_services;

import com.elberex.core.module.ReminderHandler;
import com.elberex.core.services.repository.CompoundRepository;
import com.elberex.screens.android.module.AndroidModuleDescription;

/**
 * Creates the support services of one module type (reminders, sync, event listeners, description,
 * repository) for a module id.
 */
public interface SupportServicesCreator {
    ReminderHandler createRemindersSection(int moduleId);

    SupportSynchronizable createSynchronizable(int moduleId);

    SupportEventListenersManager createEventListener(int moduleId);

    AndroidModuleDescription createDescription(int moduleId);

    /**
     * Module types without data of their own share the empty repository.
     */
    default CompoundRepository<?> createRepository(int moduleId) {
        return new EmptyCompoundRepository();
    }

    String getType();
}
