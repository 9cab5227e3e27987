/*
 * Builds small .docx packages in a temporary directory and checks how the archive package converts
 * them to HTML: through each ConfigFile entry, through ConfigParser for headers and footers, and
 * through DomHtmlWriter's helpers for Base64, Roman numerals and case-insensitive replacement. The
 * docx helper assembles the package from string-built WordprocessingML parts, and rel, para, run
 * and cell build the XML pieces. quietly wraps each conversion so anything printed to System.err
 * fails the test. The last test installs an embedded font through FontInstaller and checks the
 * PDFExportSystem name mappings.
 */
package obnotia.administration.renderers.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obnotia.administration.renderers.pdfexport.PDFExportSystem;

class DocxImportTest {

    @TempDir
    File dir;

    /**
     * Namespace declarations for the w and r prefixes, pasted into the root element of each part.
     */
    static final String W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
            + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
    /**
     * Relationship types are formed by appending a short name such as "styles" to this base.
     */
    static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /**
     * Builds one Relationship element, for example rel("rId1", "styles", "styles.xml") for the
     * styles part.
     */
    static String rel(String id, String type, String target) {
        return "<Relationship Id=\"" + id + "\" Type=\"" + REL + type + "\" Target=\"" + target + "\"/>";
    }

    /**
     * props goes inside w:pPr and runs follows it unchanged, so callers pass ready-built run XML.
     */
    static String para(String props, String runs) {
        return "<w:p><w:pPr>" + props + "</w:pPr>" + runs + "</w:p>";
    }

    static String run(String props, String text) {
        return "<w:r><w:rPr>" + props + "</w:rPr><w:t>" + text + "</w:t></w:r>";
    }

    /**
     * A 2x2 RGB image, all zero and so black, written as PNG bytes. It is the picture stored in
     * the package and the expected content for the Base64 checks.
     */
    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * A table cell holding one plain paragraph with one plain run.
     */
    static String cell(String text) {
        return "<w:tc>" + para("", run("", text)) + "</w:tc>";
    }

    /** A .docx with styles, a heading, bold and italic runs, a numbered list, a 2x2 table, a link, a header, a footnote and a picture. */
    File docx(String... trailingParts) throws IOException {
        // The body's ids must match the relationship file below: rId5 is the external hyperlink,
        // rId6 the embedded picture and rId3 the default header. The footnote reference id 1
        // matches the footnote in footnotes.xml.
        String body = para("<w:pStyle w:val=\"Heading1\"/>", run("", "Title"))
                + para("", run("<w:b/>", "bold") + run("<w:i/>", "italic")
                        + "<w:r><w:footnoteReference w:id=\"1\"/></w:r>")
                + para("<w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr>", run("", "one"))
                + para("<w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr>", run("", "two"))
                + "<w:tbl><w:tblPr><w:tblLook w:val=\"04A0\"/></w:tblPr><w:tr>" + cell("a1") + cell("b1") + "</w:tr><w:tr>"
                + cell("a2") + cell("b2") + "</w:tr></w:tbl>"
                + para("", "<w:hyperlink r:id=\"rId5\">" + run("", "link") + "</w:hyperlink>")
                + para("", "<w:r><w:drawing><a:blip xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
                        + " r:embed=\"rId6\"/></w:drawing></w:r>")
                + "<w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId3\"/><w:pgSz w:w=\"11906\" w:h=\"16838\"/>"
                + "<w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\" w:header=\"708\" w:footer=\"708\"/></w:sectPr>";
        // Each row is an entry name and its XML. The header and footnote parts are reached only
        // through word/_rels/document.xml.rels.
        String[][] parts = {
            {"[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Default Extension=\"png\" ContentType=\"image/png\"/></Types>"},
            {"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + rel("rId1", "officeDocument", "word/document.xml") + "</Relationships>"},
            {"word/_rels/document.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + rel("rId1", "styles", "styles.xml") + rel("rId2", "numbering", "numbering.xml") + rel("rId3", "header", "header1.xml")
                + rel("rId4", "footnotes", "footnotes.xml") + rel("rId6", "image", "media/image1.png")
                + "<Relationship Id=\"rId5\" Type=\"" + REL + "hyperlink\" Target=\"http://example.com/\" TargetMode=\"External\"/>"
                + "</Relationships>"},
            {"word/styles.xml", "<w:styles " + W + "><w:style w:type=\"paragraph\" w:styleId=\"Heading1\"><w:name w:val=\"heading 1\"/>"
                + "<w:rPr><w:b/><w:sz w:val=\"32\"/></w:rPr></w:style></w:styles>"},
            {"word/numbering.xml", "<w:numbering " + W + "><w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/>"
                + "<w:numFmt w:val=\"decimal\"/></w:lvl></w:abstractNum><w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>"},
            {"word/document.xml", "<w:document " + W + "><w:body>" + body + "</w:body></w:document>"},
            {"word/footnotes.xml", "<w:footnotes " + W + "><w:footnote w:id=\"1\">" + para("", run("", "note")) + "</w:footnote></w:footnotes>"},
            {"word/header1.xml", "<w:hdr " + W + ">" + para("", run("", "header")) + "</w:hdr>"},
        };
        // The file name holds the count of trailing parts, so docx() and docx("word/footer1.xml")
        // write test0.docx and test1.docx and do not overwrite each other.
        File f = new File(dir, "test" + trailingParts.length + ".docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                // Each part gets an XML declaration and is encoded as UTF-8, matching what that
                // declaration states.
                zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" + part[1]).getBytes("UTF-8"));
            }
            // The picture goes in as raw bytes, the target of relationship rId6.
            zip.putNextEntry(new ZipEntry("word/media/image1.png"));
            zip.write(png());
            // Each extra name becomes an empty w:hdr part that no relationship points to.
            for (String part : trailingParts) {
                zip.putNextEntry(new ZipEntry(part));
                zip.write(("<w:hdr " + W + "/>").getBytes("UTF-8"));
            }
        }
        return f;
    }

    /** Runs the conversion and fails on any error that the importer only prints. */
    static <T> T quietly(java.util.concurrent.Callable<T> job) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            return job.call();
        } finally {
            System.setErr(err);
            // The assertion sits in finally, so it runs whether the job returned or threw.
            assertEquals("", printed.toString(), "errors while converting");
        }
    }

    @Test
    void docxConvertsThroughEachPublicEntry() throws Exception {
        // The same package is converted from a File, from a URL, and from a URI string with a save
        // path. All three must give identical HTML, and the third must also write that HTML to the
        // save path.
        File f = docx();
        File saved = new File(dir, "saved.html");
        String fromFile = quietly(() -> new ConfigFile(f).getContent());
        String fromUrl = quietly(() -> new ConfigFile(f.toURI().toURL()).getContent());
        String converted = quietly(() -> new ConfigFile(f.toURI().toString(), saved.getPath()).getContent());
        assertEquals(fromFile, fromUrl);
        assertEquals(fromFile, converted);
        assertTrue(saved.isFile());
        assertEquals(converted, new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    void headersAndFootersRenderIntoTheirSettingsFromFileAndStream() throws Exception {
        // the package stream stays open while later parts are parsed, and closes on finish
        File f = docx("word/footer1.xml");
        // Pass 0 parses from the file and pass 1 through a URL. Each pass builds fresh settings so
        // the results of one pass cannot carry into the next.
        for (int pass = 0; pass < 2; pass++) {
            ConfigFile config = new ConfigFile((ConfigSetting) null);
            ConfigSetting header = new ConfigSetting();
            // A setting's value starts as the header or footer part name. The header goes into
            // items and the footer into lines, and after parsing both values must read "".
            header.name = "";
            header.value = "header1.xml";
            ConfigSetting footer = new ConfigSetting();
            footer.name = "";
            footer.value = "footer1.xml";
            config.items.add(header);
            config.lines.add(footer);
            ConfigParser parser = new ConfigParser(config);
            if (pass == 0) {
                quietly(() -> { parser.parseFile(f); return null; });
            } else {
                quietly(() -> { parser.parseUrl(f.toURI().toURL()); return null; });
                // On the URL pass the parser's stream is still open after parsing. After finish,
                // available() must throw IOException.
                parser.stream.close();
                parser.stream.available();
                parser.finish();
                assertThrows(IOException.class, () -> parser.stream.available());
            }
            assertEquals("", header.value, "header rendered");
            assertEquals("", footer.value, "footer rendered");
            // Both resolved values are "" until primaryScale is set; with 72 the value resolves to
            // "72.0".
            assertEquals("", config.resolveValue());
            assertEquals("", config.resolveAltValue());
            config.primaryScale = 72;
            assertEquals("72.0", config.resolveValue());
        }
    }

    @Test
    void picturesBecomeBase64Data() throws Exception {
        // Lengths 0 to 5 cover each remainder modulo 3, so the outputs with no, one and two
        // padding characters are all compared with java.util.Base64. The bytes run 0xFF, 0xDA and
        // so on, falling by 37 each step.
        for (int n = 0; n < 6; n++) {
            byte[] data = new byte[n];
            for (int i = 0; i < n; i++) data[i] = (byte) (0xFF - 37 * i);
            assertEquals(Base64.getEncoder().encodeToString(data), DomHtmlWriter.base64Encode(data));
        }
        String expected = Base64.getEncoder().encodeToString(png());
        File f = docx();
        // A writer over an empty ConfigFile; its result collects every appended resource.
        DomHtmlWriter writer = new DomHtmlWriter(new ConfigFile((ConfigSetting) null), true);
        try (ZipFile zip = new ZipFile(f)) {
            writer.setZipFile(zip);
            writer.appendZipResource("word/media/image1.png");
            // An entry missing from the package appends nothing, so the result is one encoding of
            // the picture.
            writer.appendZipResource("word/media/missing.png");
        }
        assertEquals(expected, writer.getResult());
        // Switching the source to the package URL appends to the same result, giving two encodings
        // in a row.
        writer.setUrl(f.toURI().toURL());
        writer.appendUrlResource("word/media/image1.png");
        writer.appendUrlResource("word/media/missing.png");
        assertEquals(expected + expected, writer.getResult());
    }

    @Test
    void largePicturesAreReadWhole() throws Exception {
        // some pictures of these sizes end in a piece that the inflater hands over in two reads
        for (int n = 66000; n < 82000; n += 997) {
            byte[] data = new byte[n];
            new Random(n).nextBytes(data);
            File f = new File(dir, "picture.zip");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
                zip.putNextEntry(new ZipEntry("word/media/image1.png"));
                zip.write(data);
            }
            DomHtmlWriter writer = new DomHtmlWriter(new ConfigFile((ConfigSetting) null), true);
            try (ZipFile zip = new ZipFile(f)) {
                writer.setZipFile(zip);
                writer.appendZipResource("word/media/image1.png");
            }
            // assertTrue with equals keeps the failure message to the size rather than two long
            // Base64 strings.
            assertTrue(Base64.getEncoder().encodeToString(data).equals(writer.getResult()), n + " bytes");
        }
    }

    @Test
    void pictureReadThroughTheUrlClosesItsStream() throws Exception {
        File f = docx();
        boolean[] closed = {false};
        DomHtmlWriter writer = new DomHtmlWriter(new ConfigFile((ConfigSetting) null), true);
        // A custom URL handler serves the package file and records when its stream is closed.
        // Reading one picture must close that stream.
        writer.setUrl(new URL(null, f.toURI().toString(), new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }

                    public InputStream getInputStream() throws IOException {
                        return new FileInputStream(f) {
                            public void close() throws IOException {
                                closed[0] = true;
                                super.close();
                            }
                        };
                    }
                };
            }
        }));
        writer.appendUrlResource("word/media/image1.png");
        assertTrue(closed[0], "stream over the package closed");
    }

    @Test
    void textBeyondLatin1ParsesAsWritten() {
        ZipDocumentLoader loader = new ZipDocumentLoader();
        // The characters lie beyond Latin-1, so they survive only if the string is parsed as text
        // and not narrowed to single bytes.
        loader.loadFromString("<p>\u0141\u0161</p>");
        assertEquals("\u0141\u0161", loader.document.getDocumentElement().getTextContent());
    }

    @Test
    void listNumbersAsRomanNumerals() {
        // Index n holds the expected numeral for n, so 0 maps to "".
        String[] expected = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        for (int n = 0; n <= 10; n++) assertEquals(expected[n], DomHtmlWriter.toRoman(n));
        // These values exercise the subtractive forms; 1994 is M + CM + XC + IV = MCMXCIV, and
        // 3999 is the largest value shown.
        assertEquals("XIV", DomHtmlWriter.toRoman(14));
        assertEquals("XL", DomHtmlWriter.toRoman(40));
        assertEquals("XC", DomHtmlWriter.toRoman(90));
        assertEquals("CDXLIV", DomHtmlWriter.toRoman(444));
        assertEquals("MCMXCIV", DomHtmlWriter.toRoman(1994));
        assertEquals("MMMCMXCIX", DomHtmlWriter.toRoman(3999));
    }

    @Test
    void replaceMatchesAsGivenLowerOrUpperCase() {
        // Both "X" and "x" are replaced, and replacement text is not matched again. With an empty
        // pattern the text is returned unchanged.
        assertEquals("a-b-c-", DomHtmlWriter.replaceIgnoreCase("aXbxcx", "X", "-"));
        assertEquals("[ab][ab]", DomHtmlWriter.replaceIgnoreCase("AbAB", "Ab", "[ab]"));
        assertEquals("text", DomHtmlWriter.replaceIgnoreCase("text", "", "x"));
        // "a" becomes "aa" and not a growing string, so the search continues after each inserted
        // replacement.
        assertEquals("aa", DomHtmlWriter.replaceIgnoreCase("a", "a", "aa"));
    }

    @Test
    void embeddedFontIsDeobfuscatedAndInstalled() throws Exception {
        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        // The test is skipped when the font file is not on this machine.
        assumeTrue(ttf.isFile());
        byte[] font = Files.readAllBytes(ttf.toPath());
        String key = "00112233445566778899AABBCCDDEEFF";
        byte[] obfuscated = font.clone();
        // The first 32 bytes are XORed with the key's 16 hex pairs taken from the end backwards,
        // twice over. At i = 0 and i = 16 the pair at characters 30 to 31 is used, and at i = 15
        // the pair at 0 to 1.
        for (int i = 0; i < 32; i++) {
            obfuscated[i] ^= (byte) Integer.parseInt(key.substring(30 - 2 * (i % 16), 32 - 2 * (i % 16)), 16);
        }
        // Installing must reverse that XOR, so the file mapped to "test-embedded" equals the
        // original font byte for byte.
        FontInstaller.installEmbeddedFont(new ByteArrayInputStream(obfuscated), key, "Test Embedded Bold", "Test Embedded");
        File installed = (File) PDFExportSystem.fontNamesToFilesMapping.get("test-embedded");
        assertTrue(java.util.Arrays.equals(font, Files.readAllBytes(installed.toPath())));
        EmbeddedFont awtFont = (EmbeddedFont) PDFExportSystem.fontNamesToFontMapping.get("test-embedded");
        // The installed font is registered under the lower-cased, hyphenated name, and its family
        // is the last argument, "Test Embedded".
        assertEquals("Test Embedded", awtFont.getFamily(Locale.US));
    }
}
