/*
 * Picks one value per setting from the build's environment. DEV reads the dev-prefixed URLs from
 * the application object, PRODUCTION reads the plain ones, and any other value gives an empty
 * string. Each property is computed once, when the object is first touched. So the application
 * context must already be reachable at that point, and later changes to it are not seen.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.BuildConfig
import com.zalrotra.app.HTApplication

object AppConfiguration {

    /**
     * Integer chosen by environment: 2 for DEV and for any other value, 3 for PRODUCTION.
     */
    val scormFrom: Int = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> 2

        Environment.PRODUCTION -> 3

        else -> 2

    }

    /**
     * Every URL property below follows this same three-way pattern.
     */
    val apiUrl: String = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> HTApplication.getAppContext().devApiUrl

        Environment.PRODUCTION -> HTApplication.getAppContext().apiUrl

        else -> ""

    }

    val harmonyUrl: String = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> HTApplication.getAppContext().devHarmonyUrl

        Environment.PRODUCTION -> HTApplication.getAppContext().harmonyUrl

        else -> ""

    }

    val socketUrl: String = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> HTApplication.getAppContext().devSocketUrl

        Environment.PRODUCTION -> HTApplication.getAppContext().socketUrl

        else -> ""

    }

    val quantumUrl: String = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> HTApplication.getAppContext().devQuantumUrl

        Environment.PRODUCTION -> HTApplication.getAppContext().quantumUrl

        else -> ""

    }

    val pingUrl: String = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> HTApplication.getAppContext().devPingUrl

        Environment.PRODUCTION -> HTApplication.getAppContext().pingUrl

        else -> ""

    }

    val pingSocketUrl: String = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> HTApplication.getAppContext().devPingSocketUrl

        Environment.PRODUCTION -> HTApplication.getAppContext().pingSocketUrl

        else -> ""

    }

    val retinaUrl: String = when (BuildConfig.ENVIRONMENT) {

        Environment.DEV -> HTApplication.getAppContext().devRetinaUrl

        Environment.PRODUCTION -> HTApplication.getAppContext().retinaUrl

        else -> ""

    }

}
