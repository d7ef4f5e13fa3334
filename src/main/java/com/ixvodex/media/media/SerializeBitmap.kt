/*
 * Lets a Bitmap travel through Java serialization: writeObject stores it as raw PNG bytes, and
 * readObject collects bytes until the object's data ends and decodes them. No default field data
 * is written, so a null bitmap writes nothing and reads back as null.
 */
package com.ixvodex.media.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class SerializeBitmap(bitmap : Bitmap?) : Serializable{

    var bitmap : Bitmap? = bitmap

    @Throws(IOException::class)
    private fun readObject(ois : ObjectInputStream) {
        val baos : ByteArrayOutputStream = ByteArrayOutputStream()
        while (true){
            val data : Int = ois.read()
            if (data == -1)
                break
            baos.write(data)
        }
        bitmap = null
        if (baos.size() > 0){
            val buffer : ByteArray = baos.toByteArray()
            bitmap = BitmapFactory.decodeByteArray(buffer,0, buffer.size)
        }
    }

    @Throws(IOException::class)
    private fun writeObject(oos : ObjectOutputStream) {
        val baos : ByteArrayOutputStream = ByteArrayOutputStream()
        if (bitmap != null){
            // PNG is lossless, so the quality argument 0 has no effect.
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 0, baos)
            val buffer : ByteArray = baos.toByteArray()
            oos.write(buffer,0, buffer.size)
        }
    }

    companion object {
        private const val serialVersionUID: Long = 6856656631283387919L
    }
}
