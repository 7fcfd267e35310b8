package com.galvivo.module

/** The SDK's modules, where the analytics core finds its analytics modules. */
object HiveModuleManager {
    val modules = ArrayList<Any>()

    /**
     * Appends even a module already listed; the tests require exactly one entry.
     */
    fun discover(module: Any) {
        modules.add(module)
    }
}
