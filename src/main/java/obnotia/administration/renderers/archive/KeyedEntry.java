package obnotia.administration.renderers.archive;

/** An entry of ConfigFile.entries or overrideEntries: a key and the value given for it. */
class KeyedEntry {
    String key;
    String value;
}
