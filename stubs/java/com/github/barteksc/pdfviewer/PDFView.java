// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), written from the app's callers: records what it is asked to show instead of rendering with native pdfium.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/** Draws nothing: the loaded source (a File or a Uri) becomes its content description, and it keeps the page jumped to. */
public class PDFView extends View {
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** Shows the page (0-based). */
    public void jumpTo(int page) {
        currentPage = Math.max(page, 0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {
        private final Object configuredSource;

        private Configurator(Object source) {
            this.configuredSource = source;
        }

        public void load() {
            setContentDescription(configuredSource.toString());
            currentPage = 0;
        }
    }
}
