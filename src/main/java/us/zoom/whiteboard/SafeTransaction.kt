/*
 * Builds and commits a fragment transaction, turning common FragmentManager failures into error
 * reports and adjusted flags instead of exceptions. The caller's block runs against
 * TransactionActions, which forwards each operation to a fresh transaction and records the
 * back-stack, state-loss and synchronous flags. execute then corrects conflicting flags and picks
 * a commit method. If the manager is busy, a retry with one fewer attempt is posted to the main
 * thread and replays the same block on a new transaction.
 */
package us.zoom.whiteboard

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import us.zoom.video_sdk.ErrorReporter
import us.zoom.video_sdk.Logger2

class SafeTransaction(
    private val fragmentManager: FragmentManager,
    private val retryTimes: Int,
    private val block: FragmentOps.() -> Unit,
) {

    private val mainHandler by lazy(LazyThreadSafetyMode.NONE) {
        createMainHandler()
    }

    fun execute() {
        // A destroyed manager cannot begin transactions, so the block is not run at all.
        if (fragmentManager.isDestroyed) {
            Logger2.error("SafeTransactionImpl", "Now, fragmentManager is destroyed.")
            return
        }
        val transaction = fragmentManager.beginTransaction()
        val transactionActions = TransactionActions(
            transaction = transaction,
            retryTimes = retryTimes,
        )
        transactionActions.block()
        // commitNow cannot be used for back-stack transactions, so the flag is forced on, which
        // routes to commit or commitAllowingStateLoss below.
        if (transactionActions.addedToBackStack && !transactionActions.synchronous) {
            ErrorReporter.report(IllegalArgumentException("This transaction is already being added to the back stack."))
            transactionActions.synchronous = true
        }
        // After state is saved a plain commit throws, so the state-loss variant is forced instead.
        if (!transactionActions.allowStateLoss && fragmentManager.isStateSaved) {
            ErrorReporter.report(IllegalArgumentException("Can not perform this action after onSaveInstanceState."))
            transactionActions.allowStateLoss = true
        }
        // Only the commitNow path is checked, since an immediate commit while the manager is
        // executing throws; the commit path only enqueues.
        if (!transactionActions.synchronous && FragmentManagerHelper.isExecutingActions(fragmentManager)) {
            if (retryTimes > 0) {
                // Dropping earlier posted retries means only the latest pending retry of any
                // instance runs.
                pendingActions.forEach { mainHandler.removeCallbacks(it) }
                pendingActions.clear()
                val action = Runnable {
                    retry(this@SafeTransaction)
                }
                pendingActions.add(action)
                mainHandler.post(action)
            } else {
                // With retries exhausted the transaction is reported and discarded, not committed;
                // with the runner's retryTimes of 1 this happens on the second busy attempt.
                ErrorReporter.report(IllegalArgumentException("FragmentManager is already executing transactions."))
            }
            Logger2.warn("SafeTransactionImpl", "Is executing actions! Retry times:$retryTimes.")
            return
        }
        Logger2.debug(
            "SafeTransactionImpl",
            "[startSafeTransaction] transcritionData:$transactionActions"
        )
        // When synchronous is set the transaction is enqueued with commit; otherwise commitNow
        // runs it before returning.
        if (transactionActions.allowStateLoss) {
            if (transactionActions.synchronous) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commitNowAllowingStateLoss()
            }
        } else {
            if (transactionActions.synchronous) {
                transaction.commit()
            } else {
                transaction.commitNow()
            }
        }
    }

    /**
     * Receiver of the caller's block, which forwards fragment operations to the transaction and
     * records the flags that execute inspects afterwards.
     */
    private data class TransactionActions(
        private val transaction: FragmentTransaction,
        private val retryTimes: Int,
        internal var allowStateLoss: Boolean = false,
        internal var synchronous: Boolean = false,
        internal var addedToBackStack: Boolean = false,
        private val handleExecutingTransactionsStrategy: ExecutingTransactionsStrategy = ExecutingTransactionsStrategy.DEFAULT,
    ) : FragmentOps {

        override fun setSynchronous(synchronous: Boolean) {
            this.synchronous = synchronous
        }

        override fun setAllowStateLoss() {
            this.allowStateLoss = true
        }

        override fun removeFragment(fragment: Fragment) {
            transaction.remove(fragment)
        }

        override fun toString(): String {
            return "retryTimes:$retryTimes, allowStateLoss:$allowStateLoss, isSynchronous:$synchronous, hasAddTobackStack:$addedToBackStack."
        }

        override fun addToBackStack(name: String?) {
            // When back-stack additions are disallowed the call is ignored and addedToBackStack
            // stays false.
            if (transaction.isAddToBackStackAllowed) {
                transaction.addToBackStack(name).also {
                    addedToBackStack = true
                }
            }
        }

        override fun setPrimaryNavigationFragment(fragment: Fragment) {
            transaction.setPrimaryNavigationFragment(fragment)
        }

        override fun hideFragment(fragment: Fragment) {
            transaction.hide(fragment)
        }

        override fun showFragment(fragment: Fragment) {
            transaction.show(fragment)
        }

        override fun replaceFragment(@IdRes containerId: Int, fragment: Fragment, tag: String?) {
            transaction.replace(containerId, fragment, tag)
        }

        override fun setDefaultTransition() {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
        }

        override fun addFragment(@IdRes containerId: Int, fragment: Fragment, tag: String?) {
            transaction.add(containerId, fragment, tag)
        }

        override fun addFragmentWithTag(fragment: Fragment, tag: String?) {
            transaction.add(fragment, tag)
        }

        override fun enableReordering() {
            transaction.setReorderingAllowed(true)
        }

        override fun setCustomAnimations(
            @AnimRes enter: Int,
            @AnimRes exit: Int,
            @AnimRes popEnter: Int,
            @AnimRes popExit: Int
        ) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit)
        }
    }

    private companion object {
        /**
         * Shared by every SafeTransaction instance, so a retry posted by one cancels retries
         * posted by others.
         */
        private val pendingActions = arrayListOf<Runnable>()

        private fun createMainHandler() = Handler(Looper.getMainLooper())

        /**
         * Replays the same block on a new transaction with one fewer retry, then empties the
         * shared list.
         */
        private fun retry(safeTransaction: SafeTransaction) {
            SafeTransaction(
                fragmentManager = safeTransaction.fragmentManager,
                retryTimes = safeTransaction.retryTimes - 1,
                block = safeTransaction.block
            ).execute()
            pendingActions.clear()
        }
    }
}
