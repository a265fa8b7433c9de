/*
 * Loads a local image file into an ImageView through Glide with the handler's context when run.
 * Kind picks between two request chains and two failure messages. Any exception from building or
 * starting the request is caught and logged at level 1 on the handler's SDK logger, so run never
 * throws it.
 */
package inapp.view;

import android.widget.ImageView;

import app.messages.CoreLogMessage;

import com.bumptech.glide.Glide;

import java.io.File;

import messages.ImageLoadLogMessage;

public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final PayloadHandler engine;
    public final File file;
    public final ImageView imageView;

    public ImageLoadTask(PayloadHandler engine, File file, ImageView imageView, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.file = file;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 differs from the default branch only by one extra call in the chain, and a
            // cast of its result, before the target view is set.
            case 0 -> {
                PayloadHandler payloadHandler = engine;
                File imageFile = file;
                ImageView imageView = this.imageView;
                try {
                    ((com.bumptech.glide.h_2) Glide.e(payloadHandler.context).n().X(imageFile).c()).S(imageView);
                } catch (Exception e) {
                    // Both branches log at the same level, but each uses its own message, so the
                    // log shows which chain failed.
                    payloadHandler.sdkInstance.logger.log(1, e, CoreLogMessage.viewEngineStyle);
                }
            }
            default -> {
                PayloadHandler payloadHandler = engine;
                File imageFile = file;
                ImageView imageView = this.imageView;
                try {
                    Glide.e(payloadHandler.context).n().X(imageFile).S(imageView);
                } catch (Exception e) {
                    payloadHandler.sdkInstance.logger.log(1, e, ImageLoadLogMessage.loadFailed);
                }
            }
        }
    }
}
