/*
 * Declares an abstract storage type whose constructor is visible only inside its module, with a
 * companion that holds a fixed table linking vendors to purposes.
 */
package app.consent

import purpose.ConsentVendor
import purpose.Purpose

abstract class ConsentStorage internal constructor() {

    companion object {

        fun getInstance(): ConsentStorage {
            throw IllegalStateException("Piano Consent Storage is not initialized! Make sure that you initialize it")
        }

        /**
         * Each listed vendor maps to one purpose; ID, VX and ESP share the pr purpose, and DMP and
         * SOCIAL_FLOW share ad.
         */
        private val consentByVendor: Map<ConsentVendor, Purpose> = mapOf(
            ConsentVendor.PA to Purpose.of(Purpose.FACTORY.am),
            ConsentVendor.DMP to Purpose.of(Purpose.FACTORY.ad),
            ConsentVendor.COMPOSER to Purpose.of(Purpose.FACTORY.cp),
            ConsentVendor.ID to Purpose.of(Purpose.FACTORY.pr),
            ConsentVendor.VX to Purpose.of(Purpose.FACTORY.pr),
            ConsentVendor.ESP to Purpose.of(Purpose.FACTORY.pr),
            ConsentVendor.SOCIAL_FLOW to Purpose.of(Purpose.FACTORY.ad)
        )
    }
}
