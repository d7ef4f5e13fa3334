/*
 * Abstract LinearLayout base for views that browse audio grouped by folder. listFiles maps a
 * folder key to its AudioData list, and currentFolder and currentState track where the view is.
 * Click listeners are kept in a shared list for subclasses to notify. Subclasses supply back
 * navigation and selection.
 */
package com.ixvodex.media.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ixvodex.media.media.AudioData
import java.util.ArrayList
import java.util.HashMap

abstract class FolderView : LinearLayout {
    lateinit var view : View
    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var listFiles : HashMap<String, ArrayList<AudioData>>
    var currentState = 0
    var type = 0
    protected val onClickFileList = ArrayList<OnClickFile>()
    var currentFolder : String? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    interface OnClickFile {
        fun onClick(data: AudioData, type: Int, folder : String)
    }

    fun addOnClickFile(listener: OnClickFile) {
        onClickFileList.add(listener)
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener added twice stays
     * registered once.
     */
    fun removeOnClickFile(listener: OnClickFile) {
        onClickFileList.remove(listener)
    }

    abstract fun onClickBack() : Int

    abstract fun setSelect(value : String)
}
