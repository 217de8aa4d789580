/*
 * Stand-in for the device's MediaStore, which Robolectric lacks: a ContentProvider over the files
 * under the external storage directory, a row a file. Tests register it under the authority
 * "media"; the app's manifest does not declare it.
 */
package mediastore

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Files.FileColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileNotFoundException

class MediaStoreProvider : ContentProvider() {
    override fun onCreate() = true

    /** Every file under the folder, walked; a file's _id is its place in this list, from 1. */
    private fun files(): List<File> =
        Environment.getExternalStorageDirectory().walk().filter { it.isFile }.sortedBy { it.path }.toList()

    private fun mimeType(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"

    /**
     * MediaStore runs the selection and sortOrder as SQL. This stub reads only "column=?" terms,
     * ignores sortOrder and gives rows sorted by path.
     */
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor {
        val columns = projection ?: COLUMNS
        val cursor = MatrixCursor(columns)
        // The selection is read as "column=?" terms joined by AND, each matched to its argument.
        val terms = selection?.let { SELECTION_TERM.findAll(it).map { term -> term.groupValues[1] }.toList() }.orEmpty()
        files().forEachIndexed { index, file ->
            val row = mapOf(
                FileColumns._ID to index + 1L,
                FileColumns.TITLE to file.nameWithoutExtension,
                FileColumns.MIME_TYPE to mimeType(file),
                FileColumns.SIZE to file.length(),
                FileColumns.DATE_MODIFIED to file.lastModified() / 1000,
                FileColumns.DATA to file.path,
            )
            if (terms.withIndex().all { (i, column) -> row[column]?.toString() == selectionArgs?.getOrNull(i) }) {
                cursor.addRow(columns.map { row[it] })
            }
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = uri.lastPathSegment?.toIntOrNull()?.let { files().getOrNull(it - 1) }
            ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    private companion object {
        val COLUMNS = arrayOf(
            FileColumns._ID, FileColumns.TITLE, FileColumns.MIME_TYPE,
            FileColumns.SIZE, FileColumns.DATE_MODIFIED, FileColumns.DATA
        )
        val SELECTION_TERM = Regex("""(\w+)\s*=\s*\?""")
    }
}
