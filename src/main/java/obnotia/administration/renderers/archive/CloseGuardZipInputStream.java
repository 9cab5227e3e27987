package obnotia.administration.renderers.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class CloseGuardZipInputStream extends ZipInputStream {
    private final ConfigParser settings;

    CloseGuardZipInputStream(ConfigParser settings, InputStream in) throws IOException {
        super(in);
        this.settings = settings;
    }

    public void close() throws IOException {
        if (!ConfigFile.disabled && !settings.closeAllowed) return;
        super.close();
    }
}
