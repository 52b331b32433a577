/*
 * Lets a user walk the folder tree in a RecyclerView and pick a folder. The current folder starts
 * at external storage, can be moved by setDefaultDir, and is what getSelected returns.
 * loadFileList rebuilds the rows from it, shows its path in the optional path view and redraws. A
 * tap on a directory makes it current, reloads and scrolls the list to the top. No rows appear
 * until loadFileList, or a hidden-folder toggle that calls it, has run.
 */
package adapters

import android.os.Environment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nordenor.CustomRecyclerView
import java.io.File

/**
 * The folder chooser's list: ".." (when the parent can be read) and the sub-folders of the current
 * folder, which is the selection. Tapping a folder opens it.
 */
class FileChooserAdapter(private val list: CustomRecyclerView) : RecyclerView.Adapter<FileChooserAdapter.Holder>() {
    private var current: File = Environment.getExternalStorageDirectory()
    private var entries: List<File> = emptyList()
    private var showHidden = false
    private var fullPathView: TextView? = null

    /** Files with this extension are listed beside the folders. */
    var customExtension: String = ""

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun hideHiddenFolders() {
        showHidden = false
        loadFileList()
    }

    fun showHiddenFolders() {
        showHidden = true
        loadFileList()
    }

    fun getSelected(): File = current

    fun setDefaultDir(dir: File) {
        // A path that is not a directory is ignored, and the new folder shows only after the next
        // loadFileList.
        if (dir.isDirectory) current = dir
    }

    fun setFullPathView(view: TextView?) {
        fullPathView = view
    }

    fun loadFileList() {
        // listFiles gives null for an unreadable folder, and orEmpty turns that into no rows. The
        // lowercase sort puts "apple" before "Banana".
        val children = current.listFiles { f ->
            (showHidden || !f.name.startsWith(".")) && (f.isDirectory || customExtension.isNotEmpty() && f.name.endsWith(customExtension, true))
        }.orEmpty().sortedBy { it.name.lowercase() }
        // The parent comes first, so ".." is always row 0 when present.
        entries = listOfNotNull(current.parentFile?.takeIf { it.canRead() }) + children
        fullPathView?.text = current.absolutePath
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = entries[position]
        holder.text.text = if (file == current.parentFile) ".." else file.name
        holder.itemView.setOnClickListener {
            if (file.isDirectory) {
                current = file
                loadFileList()
                list.scrollToPosition(0)
            }
        }
    }
}
