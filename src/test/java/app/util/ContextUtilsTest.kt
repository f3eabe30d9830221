/*
 * Robolectric tests for the Context, View and Fragment helper extensions, all run against the
 * application context that Robolectric provides. The service getters must return the very
 * instances that getSystemService gives. withOnClick must install or clear a listener and hand
 * back its receiver. runOnMainThread must queue its block on the main looper rather than run it at
 * once. The toast helpers are checked through ShadowToast, which records the text of each toast
 * shown.
 */
package app.util

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.os.storage.StorageManager
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContextUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun returnsSystemServices() {
        // assertSame compares identity, so each helper must return the same manager object, not an
        // equal copy.
        assertSame(context.getSystemService(AudioManager::class.java), context.getAudioManager())
        assertSame(context.getSystemService(NotificationManager::class.java), context.getNotificationManager())
        assertSame(context.getSystemService(StorageManager::class.java), context.getStorageManager())
    }

    @Test
    fun withOnClickSetsListenerAndReturnsView() {
        val view = View(context)
        var clicked: View? = null
        assertSame(view, view.withOnClick { clicked = it })
        view.performClick()
        assertSame(view, clicked)
        // Passing null must remove the listener rather than leave the old one in place.
        view.withOnClick(null)
        assertFalse(view.hasOnClickListeners())
    }

    @Test
    fun runOnMainThreadPostsBlock() {
        var receiver: Context? = null
        // The block runs with the Context as its receiver, so `this` inside it is captured.
        context.runOnMainThread { receiver = this }
        // Still null here, which shows the block was posted and not run inline.
        assertNull(receiver)
        // Draining the main looper runs the posted block.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(context, receiver)
    }

    @Test
    fun showsToasts() {
        context.showToast(android.R.string.ok)
        assertEquals("OK", ShadowToast.getTextOfLatestToast())
        context.showTextToast("text")
        assertEquals("text", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showFragmentToastNeedsContext() {
        // A fragment that was never attached has no context, so the helper yields null and no
        // toast is recorded.
        assertNull(Fragment().showFragmentToast(android.R.string.ok))
        assertEquals(0, ShadowToast.shownToastCount())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously, so it has a context before the toast
        // call.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.showFragmentToast(android.R.string.cancel)
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast())
    }
}
