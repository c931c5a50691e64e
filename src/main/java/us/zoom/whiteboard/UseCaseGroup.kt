package us.zoom.whiteboard

/**
 * Forwards [onDone] to each of the grouped use cases.
 */
open class UseCaseGroup(vararg useCase: OnDoneListener): OnDoneListener {
    protected open val useCases = useCase.toMutableList()

    override fun onDone() {
        // Listeners run in constructor order. An exception from one stops the rest.
        useCases.forEach { it.onDone() }
    }
}
