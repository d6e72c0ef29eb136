package app.models;

import java.io.Serializable;

import runtime.Preconditions;

/**
 * Rejects a null file or url.
 */
public final class AttachmentModel implements Serializable {
    public AttachmentModel(String file, String url) {
        Preconditions.checkArgumentNotNull(file, "file");
        Preconditions.checkArgumentNotNull(url, "url");
    }
}
