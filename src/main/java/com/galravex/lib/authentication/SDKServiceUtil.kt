/*
 * Finds optional modules by fixed class name through reflection and returns each module's
 * singleton cast to its interface. The result is null when the class is absent, has no public
 * static INSTANCE field, or does not implement the requested interface.
 */
package com.galravex.lib.authentication

/**
 * 按类名查找各模块的服务；模块未接入时返回null
 */
object SDKServiceUtil {
    /**
     * Moving or renaming a module's object makes its getter return null without any error, because
     * the lookup depends on these exact names.
     */
    private const val LOGIN_SERVICE = "com.galravex.login.SDKLoginManager"
    private const val PAY_SERVICE = "com.galravex.pay.GMPayManager"
    private const val TRACK_SERVICE = "com.galravex.track.SDKTrackManager"
    private const val TRIPARTITE_SERVICE = "com.galravex.tripartite.SDKTripartiteManager"

    @JvmStatic
    fun getLoginService(): LoginModuleInterface? = findService(LOGIN_SERVICE)

    @JvmStatic
    fun getPayService(): PayModuleInterface? = findService(PAY_SERVICE)

    @JvmStatic
    fun getTrackService(): TrackModuleInterface? = findService(TRACK_SERVICE)

    @JvmStatic
    fun getTripartiteService(): TripartiteModuleInterface? = findService(TRIPARTITE_SERVICE)

    /**
     * Each service is a Kotlin object, so its one instance is the static INSTANCE field.
     */
    private inline fun <reified T> findService(className: String): T? {
        return try {
            // Because T is reified, the as? cast returns null instead of throwing when the object
            // does not implement T. A missing class or field lands in the catch.
            Class.forName(className).getField("INSTANCE").get(null) as? T
        } catch (e: Exception) {
            null
        }
    }
}
