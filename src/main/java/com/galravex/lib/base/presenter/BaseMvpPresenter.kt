/*
 * Base presenter that surrounds view binding with two hooks, so subclasses can prepare state
 * before view is set and use the view afterwards.
 */
package com.galravex.lib.base.presenter

import com.galravex.lib.base.view.IBaseMvpView

/**
 * Presenter基类：initBeforeView在绑定View之前，initAfterView在之后
 */
abstract class BaseMvpPresenter<V : IBaseMvpView> : IBaseMvpPresenter<V> {
    lateinit var view: V

    override fun attachView(view: V) {
        // view is lateinit, so on first attach, reading it inside initBeforeView throws
        // UninitializedPropertyAccessException.
        initBeforeView()
        this.view = view
        initAfterView()
    }

    open fun initBeforeView() {}

    open fun initAfterView() {}
}
