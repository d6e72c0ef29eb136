/*
 * Serializable attachment record whose constructor only rejects a null file or url and keeps
 * neither value.
 */
package app.models;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class AttachmentModel implements Serializable {
    public AttachmentModel(String file, String url) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(url, "url");
    }
}
