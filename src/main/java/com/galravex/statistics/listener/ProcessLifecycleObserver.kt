/*
 * Maps the owner's ON_CREATE, ON_START and ON_STOP events to three injected actions and ignores
 * every other event.
 */
package com.galravex.statistics.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 应用进程的生命周期：创建、回到前台、退到后台时各执行注入的操作
 */
class ProcessLifecycleObserver : LifecycleEventObserver {
    /**
     * The defaults are no-ops, so events that arrive before inject() do nothing.
     */
    private var onCreate: () -> Unit = {}
    private var onForeground: () -> Unit = {}
    private var onBackground: () -> Unit = {}

    /**
     * Replaces all three actions at once.
     */
    fun inject(onCreate: () -> Unit, onForeground: () -> Unit, onBackground: () -> Unit) {
        this.onCreate = onCreate
        this.onForeground = onForeground
        this.onBackground = onBackground
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            // Runs on every start, not only the first.
            Lifecycle.Event.ON_START -> onForeground()
            Lifecycle.Event.ON_STOP -> onBackground()
            else -> {}
        }
    }
}
