/*
 * Minimal presenter contract: a view of the matching IBaseMvpView type is handed over through
 * attachView.
 */
package com.galravex.lib.base.presenter

import com.galravex.lib.base.view.IBaseMvpView

/**
 * MVP中Presenter的基类接口
 */
interface IBaseMvpPresenter<V : IBaseMvpView> {
    fun attachView(view: V)
}
