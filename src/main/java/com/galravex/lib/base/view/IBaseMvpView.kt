package com.galravex.lib.base.view

/**
 * MVP中View的基类接口
 */
interface IBaseMvpView
