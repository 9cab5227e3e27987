package obnotia.administration.renderers.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class GuardedZipInputStream extends ZipInputStream {
    private final ZipDocumentLoader loader;

    GuardedZipInputStream(ZipDocumentLoader loader, InputStream in) throws IOException {
        super(in);
        this.loader = loader;
    }

    public void close() throws IOException {
        if (!ConfigFile.disabled && !loader.closeAllowed) return;
        super.close();
    }
}
