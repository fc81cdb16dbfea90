package app.update.model;

public class ConfigRecord {
    public String appName;
    public String size;
    public String checksum;
    public String packageName;
    public String serverUrl;
    public String remark;
}
