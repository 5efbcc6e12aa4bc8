package app.sync

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to createSegment: builds the segment that follows prev in a semaphore's segment list.
object SemaphoreSegmentFactory : FunctionReferenceImpl(
    2,
    SemaphoreKt::class.java,
    "createSegment",
    "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
    1
), (Long, SemaphoreSegment?) -> SemaphoreSegment {
    /**
     * Takes two arguments to match the declared arity 2. A null prev is passed straight into the
     * new segment.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
