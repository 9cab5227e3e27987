package obnotia.administration.renderers.archive;

import java.net.URL;

/**
 * ConfigFile loaded and parsed from a URL that also keeps the given ConfigParser.
 */
class UrlConfigFile extends ConfigFile {

  private final ConfigParser configParser;

  UrlConfigFile(ConfigParser configParser, URL url) {
    super(url);
    this.configParser = configParser;
  }

}
