/*
 * Runs a caller's block as a SafeTransaction with one retry, taking a fun interface so it can be
 * passed as a lambda.
 */
package us.zoom.whiteboard

import androidx.fragment.app.FragmentManager

class SafeTransactionRunner(
    private val fragmentManager: FragmentManager,
) {
    fun runTransaction(block: TransactionBlock) {
        SafeTransaction(fragmentManager, retryTimes = 1, { block.perform(this) }).execute()
    }

    fun interface TransactionBlock {
        fun perform(ops: FragmentOps)
    }
}
