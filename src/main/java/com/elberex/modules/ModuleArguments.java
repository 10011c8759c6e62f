package com.elberex.modules;

import java.io.Serializable;

/**
 * Arguments a module starts with; kept in saved module states, so they are serializable.
 */
public interface ModuleArguments extends Serializable {
}
