/*
 * Shows one file in a bare activity. launch packs the file URI into an ACTION_VIEW intent.
 * onCreate reads the URI back, builds a LinearLayout as the content view and opens the file's path
 * in an HtmlContentView added to it. onDestroy saves and closes that view.
 */
package com.ralsavia.simplepdfrendering;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.pdf.HtmlContentView;

public class PPSimplePDFActivity extends FragmentActivity {

    private HtmlContentView pdfView;

    /**
     * Opens the given file URI in a new PPSimplePDFActivity.
     *
     * @param ctx context used to start the activity
     * @param pictureFullUri URI of the file to open
     */
    public static void launch(Context ctx, String pictureFullUri) {
        // The string is parsed as is; onCreate later uses only its path part.
        final Uri uri = Uri.parse((pictureFullUri));
        final Intent intent = new Intent(ctx, PPSimplePDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Uri uriToOpen = getIntent().getData();
        System.out.println("URI to open is: " + uriToOpen);

        final PPSimplePDFActivity ppSimplePDFActivity = this;

		LinearLayout linearLayout = new LinearLayout(ppSimplePDFActivity);
		setContentView(linearLayout);

        this.pdfView = new HtmlContentView(ppSimplePDFActivity);
        // Only the URI's path is passed, so it works for URIs whose path names a local file.
        this.pdfView.openDocument(uriToOpen.getPath(), "");
        linearLayout.addView(this.pdfView);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the view saves and closes while the activity is still
        // tearing down.
        this.pdfView.saveAndClose();
        super.onDestroy();
    }
}
