/*
 * A MutableLiveData that delivers each set value at most once to each observer, by wrapping every
 * observer in a PendingObserver that forwards only after setValue has marked it pending.
 */
package com.alamkanak.seriesaddict.data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val observers = hashSetOf<PendingObserver<T>>()

    /**
     * A fresh wrapper starts not pending, so the latest value LiveData replays on subscribe is
     * swallowed.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        PendingObserver(observer)
            .also { observers += it }
            .also { super.observe(owner, it) }
    }

    /**
     * Callers may pass either the wrapper or the observer they registered; the latter is found by
     * scanning the wrappers.
     */
    override fun removeObserver(observer: Observer<in T>) {
        if (observers.remove<Any?>(observer)) {
            super.removeObserver(observer)
        } else {
            val iterator = observers.iterator()
            while (iterator.hasNext()) {
                val candidate = iterator.next()
                if (candidate.observer == observer) {
                    iterator.remove()
                    super.removeObserver(candidate)
                    break
                }
            }
        }
    }

    override fun setValue(value: T) {
        observers.forEach { it.setPending() }
        super.setValue(value)
    }

    // Forwards a value to the wrapped observer only once after each setValue call.
    private class PendingObserver<T>(val observer: Observer<in T>) : Observer<T> {
        private var pending = false

        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }

        fun setPending() {
            pending = true
        }
    }
}
