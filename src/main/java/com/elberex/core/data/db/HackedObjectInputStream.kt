package com.elberex.core.data.db

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

// Resolves serialized class names through the class map so classes stored under old names still deserialize
class HackedObjectInputStream(input: InputStream, val classMap: SerializedClassMap) :
    ObjectInputStream(input)
{
    /**
     * The stream descriptor is replaced by the local one for the mapped class, so names registered
     * under an old package resolve to the current class.
     */
    override fun readClassDescriptor(): ObjectStreamClass {
        var osc = super.readClassDescriptor()
        val className = osc.name
        var cl = classMap.get(className)

        if (cl == null) {
            // Unmapped names fall back to Class.forName, which throws ClassNotFoundException
            // instead of returning null.
            cl = Class.forName(className)
        }

        if (cl != null) {
            osc = ObjectStreamClass.lookup(cl)
        }

        return osc
    }
}
