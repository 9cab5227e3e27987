package obnotia.administration.renderers.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The second pass over a .docx package, after ZipDocumentLoader has read its styles and
 * relationships: renders the main document part to HTML as the content of the ConfigFile,
 * and each header and footer part as the content of its ConfigSetting.
 */
public class ConfigParser {
    /** The main document part, and the folder that the parts it refers to stand in. */
    static final String DOCUMENT_PART = "word/document.xml";
    static final String PART_FOLDER = "word/";

    ConfigFile config;
    boolean closeAllowed = false;
    ZipInputStream stream;

    public ConfigParser(ConfigFile config) {
        this.config = config;
    }

    public void parseFile(File f) {
        try {
            ZipFile zip = new ZipFile(f);
            for (ZipEntry entry : Collections.list(zip.entries())) {
                ConfigFile target = targetOf(entry.getName());
                if (target != null) {
                    InputStream in = zip.getInputStream(entry);
                    render(in, target, zip, null);
                    in.close();
                }
            }
            zip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the package as one stream, which stays open (its parts are parsed in turn) until finish. */
    public void parseUrl(URL url) {
        closeAllowed = false;
        try {
            stream = new CloseGuardZipInputStream(this, url.openConnection().getInputStream());
            for (ZipEntry entry; (entry = stream.getNextEntry()) != null; ) {
                ConfigFile target = targetOf(entry.getName());
                if (target != null) {
                    render(stream, target, null, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseString(String url) {
        try {
            parseUrl(new URL(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        closeAllowed = true;
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The ConfigFile that the part of this name renders into, or null for a part that is not rendered. */
    ConfigFile targetOf(String part) {
        if (part.equals(DOCUMENT_PART)) return config;
        Vector settings = new Vector(config.items);
        settings.addAll(config.lines);
        for (Object setting : settings) {
            if (part.equals(PART_FOLDER + ((ConfigSetting) setting).value)) {
                return new ProxyConfigFile(this, (ConfigSetting) setting, (ConfigSetting) setting);
            }
        }
        return null;
    }

    void render(InputStream in, ConfigFile target, ZipFile zip, URL url) throws Exception {
        DocumentBuilder builder = ZipDocumentLoader.builderFactory.newDocumentBuilder();
        builder.setEntityResolver(ZipDocumentLoader.entityResolver);
        Document document = builder.parse(in);
        final DomHtmlWriter writer = target == config ? new DomHtmlWriter(config) : new DomHtmlWriter(target, true);
        writer.setZipFile(zip);
        writer.setUrl(url);
        XmlWalker walker = new XmlWalker(document);
        walker.setHandler(new NodeHandler() {
            public void startElement(Node node) {
                writer.render(node);
            }

            public void endElement(Node node) {
                writer.writeNodeEnd(node);
            }
        });
        walker.walk(document.getDocumentElement());
        target.setContent(writer.getResult());
    }
}
