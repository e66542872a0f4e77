/*
 * Shows a handout PDF, using a local copy when one exists and otherwise loading it from a URL, and
 * builds a searchable line index of the local copy. onCreate reads the intent extras, wires the
 * click handlers and theme colors, then starts a background coroutine. That coroutine loads the
 * viewer on the main thread, parses the file with PDFBox, and either reads a cached .txt index or
 * builds one with extractLineStart. The lines collected in mPdfStringList go to SearchPdfFragment
 * when the search icon is tapped. mDocument is shared between the loader and the back and destroy
 * handlers, which close it.
 */
package com.zalrotra.app.activities

import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.github.barteksc.pdfviewer.PDFView
import com.zalrotra.app.R
import com.zalrotra.app.dialogs.SearchPdfFragment
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.HTSemiBoldTextView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.tom_roush.pdfbox.text.TextPosition
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HandoutsPdfActivity : BaseActivity() {

    /**
     * Index lines, each tagged with its page and line label. It stays empty when the PDF came only
     * from the URL or loading failed, so search then receives an empty list.
     */
    private var mPdfStringList = ArrayList<String>()
    /**
     * Set on the background coroutine and null until parsing finishes.
     */
    private var mDocument: PDDocument? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handouts_pdf)
        val refId = intent.getStringExtra("handouts_refid")
        val ext = intent.getStringExtra("handouts_extension")
        val url = intent.getStringExtra("handouts_url")

        onClickViews()
        setColorTheme()
        // The path lookup and parsing run off the main thread, and every view change is posted
        // back with Dispatchers.Main.
        GlobalScope.launch {
            //check file exists in local storage
            val pdfPath = HTUtils.getHandoutsDocStoragePath(refId, ext) ?: return@launch
            val pdfFile = File(pdfPath)
            if (pdfFile.exists()) {
                GlobalScope.launch(Dispatchers.Main) {
                    // Rendering is posted to the main thread while parsing continues here in
                    // parallel.
                    findViewById<PDFView>(R.id.pdfView).fromFile(pdfFile).load()
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                }
                try {
                    mDocument = PDDocument.load(pdfFile)
                    // If the activity was destroyed during loading, onDestroy has already run
                    // before mDocument was set, so the document is closed here instead.
                    if (isDestroyed) {
                        mDocument?.close()
                        return@launch
                    }
                    // The index uses the same refId with a .txt extension, so it is built once per
                    // handout and reused on later opens.
                    val txtFilePath = HTUtils.getHandoutsDocStoragePath(refId, ".txt")
                        ?: return@launch
                    val textFile = File(txtFilePath)
                    if (!textFile.exists()) {
                        val str = extractLineStart(mDocument)
                        // A null extraction writes an empty file, which later opens read back as
                        // an empty list.
                        textFile.writeText(str ?: "")
                        // This replaces the list, while the cached branch appends to the existing
                        // one.
                        mPdfStringList = ArrayList(str?.lines() ?: emptyList())
                    } else {
                        textFile.useLines { lines -> lines.forEach { mPdfStringList.add(it) } }
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE
                    }

                } catch (ex: IOException) {
                    GlobalScope.launch(Dispatchers.Main) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        HTUtils.showToastMessage(
                            this@HandoutsPdfActivity,
                            resources.getString(R.string.err_server_down)
                        )
                    }
                }
            } else {
                // With no local copy there is no index, so the search icon is not shown on this
                // path.
                GlobalScope.launch(Dispatchers.Main) {
                    findViewById<PDFView>(R.id.pdfView).fromUri(Uri.parse(url)).load()
                }
            }
        }
    }

    private fun onClickViews() {
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the list as it stands when the icon is tapped.
                val searchPdfFragment = SearchPdfFragment.newInstance(mPdfStringList)
                searchPdfFragment.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.DialogFragmentTheme
                )
                searchPdfFragment.show(supportFragmentManager, searchPdfFragment.tag)
            }
        })

        // Tapping the spinner while the index is being built shows a waiting message.
        findViewById<ProgressBar>(R.id.progressBar).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                HTUtils.showToastMessage(
                    this@HandoutsPdfActivity,
                    resources.getString(R.string.searching_msg)
                )
            }
        })
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    private fun setColorTheme() {
        val userObject = UserObjectSerializer.getSerializedObject(this)
        // Theming is skipped when there is no serialized user or no theme.
        userObject?.theme ?: return
        // Each color has its own try, so an unparsable navBarColor does not stop navBarItemColor
        // from being applied.
        try {
            if (userObject.theme.navBarColor != null) {
                val color = Color.parseColor(userObject.theme.navBarColor)
                HTUtils.setStatusBarColor(this, color)
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
            }
        } catch (ex: Exception) {

        }
        try {
            if (userObject.theme.navBarItemColor != null) {
                val color = Color.parseColor(userObject.theme.navBarItemColor)
                findViewById<HTSemiBoldTextView>(R.id.tvToolbar).setTextColor(color)
                findViewById<ImageView>(R.id.ivBack).setColorFilter(color)
                findViewById<ImageView>(R.id.ivSearch).setColorFilter(color)
                findViewById<ProgressBar>(R.id.progressBar)?.apply {
                    indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Both leaving paths close the document, whichever runs first.
     */
    override fun onBackPressed() {
        mDocument?.close()
        super.onBackPressed()
    }

    override fun onDestroy() {
        mDocument?.close()
        super.onDestroy()
    }

    /**
     * Returns all page text, with each line's first text preceded by the R.string.pdf_page_line
     * label built from the page and line counters. For example, the third line of page 2 is
     * labeled with pageCount 2 and lineCount 3.
     */
    @Throws(IOException::class)
    fun extractLineStart(document: PDDocument?): String? {
        val stripper: PDFTextStripper = object : PDFTextStripper() {
            var pageCount = 0
            var lineCount = 0

            // prefix the first text of each line with its page and line number
            var startOfLine = true
            override fun startPage(page: PDPage) {
                // The counter is incremented before the first page is written, so page numbers
                // start at 1.
                pageCount++
                lineCount = 1
                startOfLine = true
                super.startPage(page)
            }

            // Each separator advances the line number and arms the label for the next text run.
            override fun writeLineSeparator() {
                lineCount++
                startOfLine = true
                super.writeLineSeparator()
            }

            override fun writeString(text: String, textPositions: List<TextPosition>) {
                if(startOfLine) {
                    val pageLine: String = this@HandoutsPdfActivity.resources.getString(R.string.pdf_page_line, pageCount,lineCount)
                    // This is the single-argument overload, which this object does not override,
                    // so the label does not re-enter this method.
                    writeString(pageLine)
                    startOfLine = false
                }
                super.writeString(text, textPositions)
            }
        }

        return stripper.getText(document)
    }

    /**
     * Takes a 1-based page number, while the viewer is 0-based. For example, page 1 jumps to index
     * 0.
     */
    fun gotoPage(page: Int) {
        findViewById<PDFView>(R.id.pdfView).jumpTo(page - 1)
    }

}
