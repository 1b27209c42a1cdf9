/*
 * Checks that the manifest's launcher entry is SplashActivity, that its logos and progress ring
 * are visible after setup, and that after two seconds of main-looper time it has started
 * MainActivity and is finishing.
 */
package com.fenlavio.app

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun launcherShowsSplashThenOpensMainActivity() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        for (id in intArrayOf(R.id.ivSplashLogo, R.id.ivTopRightLogo, R.id.pbSplashRing)) {
            assertEquals(View.VISIBLE, splash.findViewById<View>(id)!!.visibility)
        }
        // Two seconds of looper time passes the 1500 ms delay that SplashActivity posts, so the
        // delayed start and finish have both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
