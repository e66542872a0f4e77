/*
 * Applies fresh per-program stats from a server list to programs already stored locally, and
 * records a certificate grant when a program reports one received. The work runs on a GlobalScope
 * coroutine, so insertDb returns before any row is written and gives callers nothing to wait on.
 * Every write in a batch goes through one ActiveAndroid transaction.
 */
package com.zalrotra.app.operations

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.objects.ProgramObjectNew
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProgramDataList(private var programData: List<ProgramObjectNew.Data>) {

    fun insertDb() {
        GlobalScope.launch {
            ActiveAndroid.beginTransaction()
            try {
                for (data in programData) {
                    // Entries without a refid are skipped, and refids missing from ProgramTable
                    // are ignored, so this only updates programs and never inserts them.
                    if (!data.refid.isNullOrEmpty()) {
                        val refId = data.refid ?: ""
                        val program = ProgramTable.getProgram(refId)
                        if (program != null) {
                            program.views = data.views
                            program.score = data.score
                            program.certificates = data.certificate
                            val updated = data.updated
                            val certificateMeta = data.certificate_meta
                            // The certificate row is touched only when received is true; a false
                            // or null meta leaves any existing grant row unchanged. An existing
                            // row for the refid is reused, so each program keeps one grant row.
                            if (certificateMeta?.received == true) {
                                var certToSave = CertificateGrantTable.getCertificate(data.refid)
                                if (certToSave == null) {
                                    certToSave = CertificateGrantTable()
                                }
                                certToSave.timestamp = certificateMeta.timestamp.toLong()
                                certToSave.viewUrl = certificateMeta.url
                                certToSave.programRefId = data.refid
                                certToSave.isShown = true
                                certToSave.save()
                            }

                            program.save()
                        }
                    }
                }
                // Success is marked only after the loop. If any step throws, endTransaction in
                // finally runs without it, and the whole batch is not committed.
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }
        }
    }

}
