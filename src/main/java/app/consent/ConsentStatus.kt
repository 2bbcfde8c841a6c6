package app.consent

/** defines user's consent status */
enum class ConsentStatus {
    /**
     * UNKNOWN covers the case where the user has not yet answered.
     */
    UNKNOWN, GRANTED, DECLINED
}
