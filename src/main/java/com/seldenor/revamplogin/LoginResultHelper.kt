/*
 * Reads a value by key from the named PreferenceStore and throws NullPointerException with the
 * caller's message when the lookup yields null.
 */
package com.seldenor.revamplogin

import storage.PreferenceStore

object LoginResultHelper {

    /**
     * Java callers can call this as a static method instead of going through INSTANCE.
     */
    @JvmStatic
    fun fetchOrThrow(
        preferenceStoreModuleName: String,
        key: String,
        exceptionMSG: String
    ): Any {
        val localData = PreferenceStore(preferenceStoreModuleName).getValue(
            key,
            null
        )
        return if (localData != null) {
            localData
        } else {
            throw NullPointerException(exceptionMSG)
        }
    }

}
