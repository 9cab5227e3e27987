package obnotia.administration.renderers.archive;

import java.awt.Font;
import java.util.Locale;

/** A font embedded in a document, known by the family name and the full name that the document gives it. */
public class EmbeddedFont extends Font {
    String familyName;
    String fullName;

    public EmbeddedFont(Font font, String familyName, String fullName) {
        super(font);
        this.familyName = familyName;
        this.fullName = fullName;
    }

    public String getFamily(Locale locale) {
        return familyName;
    }

    public String getFontName(Locale locale) {
        return fullName;
    }
}
