/*
 * Kotlin extensions that fetch typed system services, chain a click listener, post work to the
 * main thread and show toasts.
 */
package app.util

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * The non-null cast throws if the service lookup returns null.
 */
fun Context.getAudioManager() = getSystemService(Context.AUDIO_SERVICE) as AudioManager

fun Context.getNotificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.getStorageManager() = getSystemService(Context.STORAGE_SERVICE) as StorageManager

fun View.withOnClick(listener: View.OnClickListener?): View = apply { setOnClickListener(listener) }

fun Context.runOnMainThread(b: Context.() -> Unit) {
    // Always queued on the main looper, so b runs later even when called from the main thread.
    Handler(Looper.getMainLooper()).post { b(this) }
}

/**
 * Shows nothing and returns null when the fragment has no context.
 */
fun Fragment.showFragmentToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) = context?.showToast(resId, duration)

fun Context.showToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, resId, duration).show()

fun Context.showTextToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, text, duration).show()
