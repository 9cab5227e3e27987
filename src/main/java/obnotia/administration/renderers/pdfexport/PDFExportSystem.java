package obnotia.administration.renderers.pdfexport;

import java.util.Hashtable;

/** The fonts that the PDF export can embed, by lower-case name with dashes: their files and the fonts. */
public class PDFExportSystem {
    public static Hashtable fontNamesToFilesMapping = new Hashtable();
    public static Hashtable fontNamesToFontMapping = new Hashtable();
}
