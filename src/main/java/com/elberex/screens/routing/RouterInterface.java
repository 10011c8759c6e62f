/*
 * Takes the module arguments that a router is to act on.
 */
package com.elberex.screens.routing;

import com.elberex.modules.ModuleArguments;

public interface RouterInterface {

    void handleArguments(ModuleArguments arguments);
}
