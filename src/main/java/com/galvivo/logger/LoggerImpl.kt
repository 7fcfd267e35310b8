/*
 * Forwards debug messages to Logger, which logs them under HIVE.
 */
package com.galvivo.logger

import com.galvivo.Logger

object LoggerImpl {
    fun d(message: String) = Logger.d(message)
}
