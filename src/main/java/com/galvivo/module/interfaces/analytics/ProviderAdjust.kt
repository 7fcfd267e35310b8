/*
 * Reports version info and a module name, which is ProviderAdjust by default.
 */
package com.galvivo.module.interfaces.analytics

interface ProviderAdjust {
    fun getVersionInfo(): Map<String, String>
    fun getHiveModuleName(): String = "ProviderAdjust"
}
