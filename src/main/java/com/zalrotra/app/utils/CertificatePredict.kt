/*
 * Decides whether a program has just earned its certificate. If no grant row exists yet, it checks
 * every module of the program; when all have passed, it saves a new unsynced, unshown grant and
 * returns true. A program that already has a grant returns false.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.ProgramTable

class CertificatePredict {

    companion object {

        fun isCertificateGranted(programRefId: String): Boolean {

            var certificate = CertificateGrantTable.getCertificate(programRefId)

            if (certificate == null) {
                //Granting Certificate
                val modules = ModuleTable.getModuleByProgram(programRefId)
                val passed = arrayListOf<ModuleTable>()
                modules?.let {
                    if (it.isNotEmpty()) {
                        it.forEach {
                            // An evaluation module passes with a non-null score of at least its
                            // pass_percentage and some progress; any other module needs progress
                            // of 100 or more.
                            if ((it.is_evaluation && it.score != null && it.score!! >= it.pass_percentage && it.progress > 0) ||
                                    (!it.is_evaluation && it.progress >= 100)) {

                                passed.add(it)

                            }
                        }
                    }
                }

                val approved = modules != null && modules.size == passed.size

                // For example, 3 modules with 2 passed gives no grant, and a null module list
                // never matches.
                if (modules?.size == passed.size) {

                    val program = ProgramTable.getProgram(programRefId)

                    val certificationgrant = CertificateGrantTable()
                    certificationgrant.programRefId = programRefId
                    certificationgrant.programName = program?.name ?: ""
                    certificationgrant.isSync = false
                    certificationgrant.timestamp = HTUtils.getTimeStamp()
                    certificationgrant.isShown = false
                    certificationgrant.save()
                    return true
                }
                return approved
            }
            return false
        }
    }
}
