package com.valsadex.owner

import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.SplashActivity
import com.valsadex.owner.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The start: launcher → Login without a session, → Home with one. */
class StartAppTest : AppTest() {
    @Test
    fun splashWithoutSessionOpensLogin() {
        val splash = start(SplashActivity::class.java).get()
        waitUntil { shadowOfNext(splash) != null }
        assertEquals(LoginActivity::class.java.name, last!!.component!!.className)
    }

    @Test
    fun splashWithSessionOpensHome() {
        signIn()
        val splash = start(SplashActivity::class.java).get()
        waitUntil { shadowOfNext(splash) != null }
        assertEquals(HomeActivity::class.java.name, last!!.component!!.className)
    }

    private var last: android.content.Intent? = null
    private fun shadowOfNext(a: android.app.Activity) = next(a)?.also { last = it }
}
