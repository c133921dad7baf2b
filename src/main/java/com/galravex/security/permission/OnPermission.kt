package com.galravex.security.permission

/**
 * 权限申请结果
 */
interface OnPermission {
    /**
     * 有权限被授予；isAll为true时全部授予
     */
    fun hasPermission(granted: List<String>, isAll: Boolean)

    /**
     * 有权限被拒绝；never为true时有权限被永久拒绝
     */
    fun noPermission(denied: List<String>, never: Boolean)
}
