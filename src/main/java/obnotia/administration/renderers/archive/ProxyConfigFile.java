package obnotia.administration.renderers.archive;

import java.util.Hashtable;

/**
 * ConfigFile whose named values and content writes are sent to a ConfigSetting rather than its own
 * fields; the inherited constructor it calls loads nothing.
 */
class ProxyConfigFile extends ConfigFile {

  private final ConfigSetting setting;
  private final ConfigParser configparser;

  ProxyConfigFile(ConfigParser configparser, ConfigSetting parent, ConfigSetting setting) {
    super(parent);
    this.configparser = configparser;
    this.setting = setting;
  }

  public Hashtable getNamedValues() {
    return setting.getNamedValues();
  }

  public void setContent(String content) {
    setting.setContent(content);
  }
}
