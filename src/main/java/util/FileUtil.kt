package util

import android.content.Context
import java.io.File

object FileUtil {

    /**
     * True when <external files>/Dhamma/<folder>/<fileName> exists, the place the app downloads to.
     */
    fun isFileExists(context: Context, folder: String, fileName: String): Boolean {
        return File(File(context.getExternalFilesDir("Dhamma"), folder), fileName).exists()
    }
}
