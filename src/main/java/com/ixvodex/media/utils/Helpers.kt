/*
 * Holds the app's threading helpers and small UI and intent utilities. asyn and asynWait both run
 * work on one shared cached pool, and asynWait also blocks until the work ends. uiThread posts
 * back to the main looper through a handler made on first use. The other helpers decode bitmaps,
 * set drawables by resource id, build state-based button backgrounds, and launch the rating and
 * sharing intents.
 */
package com.ixvodex.media.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Unbounded pool: DataHolder.loadData runs its three loaders at once, each on its own thread. */
object ResourcePool {
    /**
     * A cached pool reuses idle threads and starts new ones when none is free, so tasks never wait
     * behind one another.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()
}

/** Shared main-thread handler; created on first use. */
var handler: Handler? = null

fun asyn(block: () -> Unit) {
    ResourcePool.executor.execute(block)
}

/**
 * Runs the block on the pool and blocks the caller until it has finished, so it may touch Room
 * from a main-thread caller. uiThread calls inside the block only post, so they do not deadlock;
 * they run after this returns.
 */
fun asynWait(block: () -> Unit) {
    // get rethrows any exception from block, wrapped in ExecutionException.
    ResourcePool.executor.submit(block).get()
}

fun uiThread(block: () -> Unit) {
    // Built with the main looper, so posted blocks run on the main thread whichever thread calls.
    if (handler == null) handler = Handler(Looper.getMainLooper())
    // Always posts, even when called on the main thread, so the block runs later and never inline.
    handler!!.post(block)
}

/** Decodes an album-art file; null when the file is missing or not an image. */
fun getImageBitmap(context: Context, path: String): Bitmap? = BitmapFactory.decodeFile(path)

fun getImageBitmap(fragment: Fragment, path: String): Bitmap? = BitmapFactory.decodeFile(path)

@JvmName("setImageViewDrawableExt")
fun ImageView.setImageViewDrawable(resId: Int) = setImageDrawable(ContextCompat.getDrawable(context, resId))

/**
 * Java-callable form of the ImageView extension; the JvmName rename keeps the two from clashing as
 * static methods.
 */
fun setImageViewDrawable(view: ImageView, resId: Int) = view.setImageViewDrawable(resId)

/** Background that shows pressedRes while pressed, selectedRes while selected, else normalRes. */
fun setButtonBackground(button: View, normalRes: Int, pressedRes: Int, selectedRes: Int) {
    val context = button.context
    val states = StateListDrawable()
    // StateListDrawable uses the first state set that matches, so pressed wins over selected, and
    // the empty set added last matches every other state.
    states.addState(intArrayOf(android.R.attr.state_pressed), ContextCompat.getDrawable(context, pressedRes))
    states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, selectedRes))
    states.addState(intArrayOf(), ContextCompat.getDrawable(context, normalRes))
    button.background = states
}

fun rateApp(context: Context) {
    try {
        // When no app handles this intent, the catch falls back to a web page for the same
        // package.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
    } catch (e: ActivityNotFoundException) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
    }
}

fun shareApp(context: Context) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
    // Wrapped in a chooser, so the user picks the target app each time.
    context.startActivity(Intent.createChooser(intent, null))
}
