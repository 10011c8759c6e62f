package com.elberex.learningprograms.screens.details_trajectory

internal class TrajectoryDetailsScreenOnCreateClosure1x1(private val certificateAdapter: CertificateAdapter) : (Int) -> Boolean {
    // Matches type 0 while there are no certificates, type 1 otherwise.
    override operator fun invoke(viewType: Int): Boolean {
        // The adapter's item count is read on every call, so the matched type switches once
        // certificates arrive.
        return if (certificateAdapter.itemCount == 0) {
            viewType == 0
        } else {
            viewType == 1
        }
    }
}
