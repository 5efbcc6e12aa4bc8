package app.sync

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to createSegment: builds the segment that follows prev in a semaphore's segment list.
object SemaphoreSegmentCreator : FunctionReferenceImpl(
    2,
    SemaphoreKt::class.java,
    "createSegment",
    "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
    1
), (Long, SemaphoreSegment?) -> SemaphoreSegment {
    /**
     * Builds segments exactly like SemaphoreSegmentFactory. id and prev go straight through, and
     * prev may be null.
     */
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
