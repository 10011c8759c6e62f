package com.elberex.screens.assembly;

/**
 * A module of providers added to the Assembly.
 */
public interface DependencyContainer {
}
