package obnotia.content;

import java.io.OutputStream;

import obnotia.administration.editors.HTMLEditor;

public interface ContentExporter {

  public void export(OutputStream os, HTMLEditor editor);
}
