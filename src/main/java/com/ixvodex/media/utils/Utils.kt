/*
 * Small helpers for background work, the status bar, unit conversion, lenient parsing and bitmap
 * scaling. runBackground uses this object's own five-thread pool, while asyn hands work to
 * ResourcePool.executor.
 */
package com.ixvodex.media.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.view.WindowManager
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor

object Utils {
    private val listTask = ArrayBlockingQueue<Runnable>(10)
    private val threadPoolExecutor = ScheduledThreadPoolExecutor(5)

    fun asyn(callback: Runnable) {
        ResourcePool.executor.execute(callback)
    }
    /**
     * setStatusBarColor takes effect only when the window draws system bar backgrounds and isn't
     * translucent, hence the two flag changes first. Below Lollipop nothing happens.
     */
    fun changeStatusColor(activity: Activity, color:Int){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.setStatusBarColor(color)
        }
    }
    /**
     * densityDpi divided by 160 is the dp scale, so at 480 dpi 10 dp becomes 30 px. px2dp divides
     * by the same factor.
     */
    fun dp2px(context: Context, dp: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi / 160f)
    }

    fun px2dp(context: Context, px: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return px / (metrics.densityDpi / 160f)
    }

    /**
     * scaledDensity includes the user's font size setting, so sp sizes grow with it.
     */
    fun sp2px(context: Context, sp: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return sp * metrics.scaledDensity
    }

    fun px2sp(context: Context, px: Float): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return px / metrics.scaledDensity
    }
    fun parseStringDefault(o: Any, default:String):String{
        try{
            return o.toString()
        }catch (e:Exception){
            return default
        }
    }
    fun parseFloatDefault(o: Any, default:Float):Float{
        try{
            // "2.5" gives 2.5; text that is not a number falls back to default.
            return java.lang.Float.parseFloat(o.toString())
        }catch (e:Exception){
            return default
        }
    }
    /**
     * Text that isn't a whole number, such as "2.5", returns default.
     */
    fun parseIntDefault(o: Any, default:Int):Int{
        try {
            return Integer.parseInt(o.toString())
        }catch (e:Exception){
            return default
        }
    }
    /**
     * Each axis is scaled on its own and aspect ratio is not kept: 200x100 to 100x100 gives
     * factors 0.5 and 1.0. With filtering off, pixels are sampled without smoothing.
     */
    fun getResizedBitmap(bm:Bitmap, newWidth:Int, newHeight:Int):Bitmap{
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false)
        // The source bitmap is recycled, so callers must not use bm afterwards. An unchanged size
        // gives bm itself back, which is then kept.
        if (resizedBitmap !== bm) bm.recycle()
        return resizedBitmap
    }

    /**
     * submit keeps any exception thrown by the task inside the returned Future, so it never
     * reaches the caller. The catch drops errors from submit itself, such as a rejected task.
     */
    fun runBackground(task: Runnable) {
        try {
            threadPoolExecutor.submit(task)
        } catch (e: Exception) {
        }
    }
}
