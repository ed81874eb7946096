/*
 * A Robolectric check that the app's name string and two drawables resolve from a plain
 * Application context, without the app's own Application class.
 */
package cn.telderio.wakenote

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun appResourcesResolveAtRunTime() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // The app name must be exactly this text; the drawables only have to load.
        assertEquals("WakeNote", ctx.getString(R.string.app_name))
        assertNotNull(ContextCompat.getDrawable(ctx, R.drawable.wakenote_logo_512))
        assertNotNull(ContextCompat.getDrawable(ctx, R.drawable.reward_wechat))
    }
}
