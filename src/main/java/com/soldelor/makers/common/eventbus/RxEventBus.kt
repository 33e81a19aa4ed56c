package com.soldelor.makers.common.eventbus

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * App-wide event bus: every event sent goes to all current listeners of its class.
 */
object RxEventBus {

    val event: PublishSubject<Any> = PublishSubject.create()

    fun send(o: Any) {
        event.onNext(o)
    }

    fun <T> listen(eventType: Class<T>, action: (T) -> Unit): Disposable {
        return event.ofType(eventType).subscribe { action(it) }
    }
}
