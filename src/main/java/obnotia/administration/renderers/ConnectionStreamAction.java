package obnotia.administration.renderers;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

/**
 * Privileged action whose run opens the connection's input stream; when passed to
 * AccessController.doPrivileged, an IOException from run reaches the caller wrapped in a
 * PrivilegedActionException.
 */
class ConnectionStreamAction implements PrivilegedExceptionAction {
    private final BaseObjectView owner;
    private final URLConnection connection;

    ConnectionStreamAction(BaseObjectView owner, URLConnection connection)
            throws IOException {
        this.owner = owner;
        this.connection = connection;
    }

    /**
     * The interface is raw, so the stream comes back as Object and callers must cast it to
     * InputStream.
     */
    public Object run() throws IOException {
        return this.connection.getInputStream();
    }
}
